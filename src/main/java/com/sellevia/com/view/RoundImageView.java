/*
 * Gives ShapedImageView a rounded rectangle outline with the same radius at all four corners. The
 * radius comes from the layout attribute or from setBorderRadius.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sellevia.com.R;

/**
 * An image with rounded corners of one radius: app:riv_border_radius in the layout (5dp unless set),
 * or setBorderRadius(px) from code.
 */
public class RoundImageView extends ShapedImageView {
	private int mBorderRadius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_riv_border_radius,
				Math.round(5 * context.getResources().getDisplayMetrics().density));
		a.recycle();
	}

	/** Sets the corner radius in pixels. */
	public void setBorderRadius(int borderRadius) {
		// Redraws only when the value changes; the next onDraw rebuilds the outline with the new
		// radius.
		if (mBorderRadius != borderRadius) {
			mBorderRadius = borderRadius;
			invalidate();
		}
	}

	@Override
	void buildShape(Path path, RectF bounds) {
		// The same radius is used on both axes, so the corners are circular arcs.
		path.addRoundRect(bounds, mBorderRadius, mBorderRadius, Path.Direction.CW);
	}
}
