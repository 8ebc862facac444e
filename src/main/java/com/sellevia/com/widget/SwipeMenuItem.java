/*
 * Plain holder for one menu button's look. The row copies background and icon into its button when
 * the row is built, but reads the width again on every measure and swipe.
 */
package com.sellevia.com.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu: its background, icon and width in pixels. */
public class SwipeMenuItem {
	private final Context mContext;
	private Drawable background;
	/**
	 * A drawable resource id; 0 means the button shows no icon.
	 */
	private int icon;
	/**
	 * Also summed over all items to give how far the row can slide open.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
