/*
 * A subclass supplies only the outline through buildShape, which is called again on every draw.
 * onDraw then masks the drawn image to that outline and strokes the border on top of it.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of CircleImageView, RoundImageView and SelectableRoundedImageView: the image (any drawable,
 * any scale type) is drawn, everything outside the subclass's shape is cleared, and a border of
 * mBorderWidth px is stroked along the shape when it is wider than 0.
 */
abstract class ShapedImageView extends ImageView {
	private final Path mShape = new Path();
	private final Path mOutside = new Path();
	private final RectF mBounds = new RectF();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int mBorderWidth;

	ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	/** Puts the outline of the shape that fills bounds into path. */
	abstract void buildShape(Path path, RectF bounds);

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// A view with no size skips the mask and draws plainly.
		if (w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		// The stroke is centred on the path, so moving the outline in by half the border keeps it
		// inside the view. For example, a border of 4 gives an inset of 2, and the stroke covers 0
		// to 4.
		float inset = mBorderWidth / 2f;
		mBounds.set(inset, inset, w - inset, h - inset);
		mShape.reset();
		buildShape(mShape, mBounds);
		mOutside.set(mShape);
		// The inverse fill covers everything outside the outline, and that area is what gets
		// erased.
		mOutside.setFillType(Path.FillType.INVERSE_WINDING);
		// An offscreen layer makes DST_OUT erase only the image's own pixels, not whatever lies
		// behind the view.
		int count = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		canvas.drawPath(mOutside, mMaskPaint);
		canvas.restoreToCount(count);
		// The border is drawn after restoring, so the mask does not erase it.
		if (mBorderWidth > 0) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawPath(mShape, mBorderPaint);
		}
	}
}
