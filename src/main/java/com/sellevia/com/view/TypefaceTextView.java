/*
 * Every constructor ends in init, which applies the typeface that TextTypeFactory.getTextType
 * returns for the context. Nothing else about TextView is changed.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sellevia.com.utils.TextTypeFactory;

/**
 * A TextView in the app's typeface (assets/fonts, loaded by TextTypeFactory), whether inflated or
 * built in code.
 */
public class TypefaceTextView extends TextView {

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TypefaceTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Runs after super, so it replaces any typeface the inflated attributes set.
		setTypeface(TextTypeFactory.getTextType(context));
	}
}
