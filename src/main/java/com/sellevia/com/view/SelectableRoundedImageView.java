/*
 * Reads one radius per corner from the layout once, at construction. It then supplies them to
 * ShapedImageView as a rounded rectangle outline in which each corner can differ.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sellevia.com.R;

/**
 * An image whose four corners are rounded each by its own radius (app:sriv_left_top_corner_radius,
 * sriv_right_top_, sriv_right_bottom_, sriv_left_bottom_corner_radius; 0 = square corner).
 */
public class SelectableRoundedImageView extends ShapedImageView {
	/**
	 * Path.addRoundRect reads x/y radius pairs clockwise from top-left: top-left, top-right,
	 * bottom-right, bottom-left.
	 */
	private final float[] mRadii = new float[8];

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);
		int[] corners = { R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius };
		for (int i = 0; i < 4; i++) {
			// Each corner's radius fills both its x and y slots. For example, i = 2 (bottom-right)
			// sets mRadii[4] and mRadii[5], which keeps every corner circular.
			mRadii[2 * i] = mRadii[2 * i + 1] = a.getDimensionPixelSize(corners[i], 0);
		}
		a.recycle();
	}

	@Override
	void buildShape(Path path, RectF bounds) {
		path.addRoundRect(bounds, mRadii, Path.Direction.CW);
	}
}
