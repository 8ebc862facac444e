/*
 * Reads the colour and direction once from the layout, then draws a closed, filled three-point
 * path on every draw, fitted to the area inside the padding.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sellevia.com.R;

/**
 * A filled triangle inside the padding, pointing up (default), down, left or right
 * (app:triangle_direction), in app:triangle_color (white unless set); e.g. the marker under the selected tab.
 */
public class TriangleView extends View {
	private static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int mDirection;

	public TriangleView(Context context) {
		this(context, null);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleView, defStyle, 0);
		mPaint.setColor(a.getColor(R.styleable.TriangleView_triangle_color, Color.WHITE));
		// Values 0 to 3 map to UP, DOWN, LEFT and RIGHT; any other value draws the UP shape
		// through the default branch.
		mDirection = a.getInt(R.styleable.TriangleView_triangle_direction, UP);
		a.recycle();
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float l = getPaddingLeft(), t = getPaddingTop();
		float r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
		// With padding that leaves no width or height, nothing is drawn.
		if (r <= l || b <= t) {
			return;
		}
		mPath.reset();
		switch (mDirection) {
		case DOWN:
			mPath.moveTo(l, t);
			mPath.lineTo(r, t);
			mPath.lineTo((l + r) / 2f, b);
			break;
		case LEFT:
			mPath.moveTo(r, t);
			mPath.lineTo(r, b);
			mPath.lineTo(l, (t + b) / 2f);
			break;
		case RIGHT:
			mPath.moveTo(l, t);
			mPath.lineTo(l, b);
			mPath.lineTo(r, (t + b) / 2f);
			break;
		default:
			// The base runs along the bottom and the apex is centred at the top. For example,
			// width 100 with padding 10 gives a base from 10 to 90 and an apex at x = 50.
			mPath.moveTo(l, b);
			mPath.lineTo(r, b);
			mPath.lineTo((l + r) / 2f, t);
		}
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}
