/*
 * A plain TextView subclass with only the XML constructor, so it is created from layouts.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small count badge shown over a tab.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
