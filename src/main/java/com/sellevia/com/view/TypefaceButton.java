/*
 * Every constructor ends in init, which applies the typeface that TextTypeFactory.getTextType
 * returns for the context. Nothing else about Button is changed.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.sellevia.com.utils.TextTypeFactory;

/**
 * A Button in the app's typeface (assets/fonts, loaded by TextTypeFactory), whether inflated or
 * built in code.
 */
public class TypefaceButton extends Button {

	public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TypefaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TypefaceButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Runs after super, so it replaces any typeface set from the layout attributes.
		setTypeface(TextTypeFactory.getTextType(context));
	}
}
