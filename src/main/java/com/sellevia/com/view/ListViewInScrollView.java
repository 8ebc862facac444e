/*
 * Declares only the three view constructors, each passing its arguments straight to
 * CustomListView, which supplies all of the list's behaviour.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list placed inside a ScrollView: it measures to the height of all its rows, so the scroll view scrolls it.
 */
public class ListViewInScrollView extends CustomListView {

	public ListViewInScrollView(Context context) {
		super(context);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
