/*
 * Adds no behaviour of its own. Each constructor passes its arguments to the matching superclass
 * constructor, so the widget can be built in code or from layout XML, with or without a style.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat UI's name for the app's horizontal list (com.sellevia.com.view.HorizontalListView),
 * which LayerFragment imports from here.
 */
public class HorizontalListView extends com.sellevia.com.view.HorizontalListView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
