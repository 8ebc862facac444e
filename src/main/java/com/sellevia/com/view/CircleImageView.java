/*
 * Drawing is left to ShapedImageView: this class sets the defaults, fills the inherited
 * mBorderWidth and mBorderPaint from the attributes, and supplies the circle through buildShape.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sellevia.com.R;

/**
 * An avatar cut to the largest circle that fits the view, with an optional ring
 * (app:civ_border_width, app:civ_border_color). Crops to the centre unless the layout sets a scale type.
 */
public class CircleImageView extends ShapedImageView {

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The raw android:scaleType attribute is checked so that a scale type set in XML is not
		// replaced by CENTER_CROP.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		// Border width defaults to 0 and its colour to white.
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.WHITE));
		a.recycle();
	}

	@Override
	void buildShape(Path path, RectF bounds) {
		// Radius is half the shorter side, centred, so 100x60 bounds give a circle of radius 30 at
		// their centre.
		path.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
	}
}
