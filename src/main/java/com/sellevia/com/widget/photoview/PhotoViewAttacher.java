/*
 * Builds the drawn picture from two matrices. mBaseMatrix fits the picture to the view at scale 1,
 * and mSuppMatrix holds the user's zoom and pan on top. getDrawMatrix multiplies them, and
 * applyMatrix hands the result to the view after pulling the picture back on screen. The touch
 * listener feeds a ScaleGestureDetector for pinches and a GestureDetector for drags, taps and long
 * presses; both end in scaleBy or a postTranslate followed by applyMatrix. update rebuilds the fit
 * and clears mSuppMatrix, and onGlobalLayout calls it only when the picture or the view size has
 * changed.
 */
package com.sellevia.com.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted to the centre of the view (scale 1), pinched
 * between 1 and 3, dragged while zoomed, and a double tap toggles between 1 and 1.75. A single tap on
 * the picture goes to the OnPhotoTapListener (position as fractions of the picture), any other single
 * tap to the OnViewTapListener (position in the view); a long press to the OnLongClickListener.
 * cleanup() detaches it from the view; it may be called more than once.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Scales are relative to the fitted picture: 1 is fitted, 3 is three times that.
	 */
	private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;

	private ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch array for reading matrix values, reused so no array is allocated on each gesture
	 * step.
	 */
	private final float[] mValues = new float[9];
	/**
	 * The picture and size at the last update, compared in onGlobalLayout to spot a change.
	 */
	private Drawable mLastDrawable;
	private int mLastWidth, mLastHeight;
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;
	private View.OnLongClickListener mLongClickListener;
	/**
	 * A view can get a new ViewTreeObserver when it is attached again, so the layout listener
	 * moves to the new one. Removing it first keeps it registered only once.
	 */
	private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
			ViewTreeObserver observer = v.getViewTreeObserver();
			observer.removeOnGlobalLayoutListener(PhotoViewAttacher.this);
			observer.addOnGlobalLayoutListener(PhotoViewAttacher.this);
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			ViewTreeObserver observer = v.getViewTreeObserver();
			// A dead observer throws on use, so it is only touched while alive.
			if (observer.isAlive()) {
				observer.removeOnGlobalLayoutListener(PhotoViewAttacher.this);
			}
		}
	};

	/** Called with the tap's position on the picture, each from 0 (left/top) to 1 (right/bottom). */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/** Called with the tap's position in the view, in pixels. */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView, Context context) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.addOnAttachStateChangeListener(mAttachListener);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The target is clamped first and then turned back into a factor. At scale 2.8, a
				// factor of 1.2 would give 3.36, so the target becomes 3 and scaleBy gets 3 / 2.8.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
				scaleBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down makes the detector receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// No dragging during a pinch or while the picture is fitted.
				if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
					return false;
				}
				// The deltas run from the current point back to the previous one, so the picture
				// follows the finger by their negative.
				mSuppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				ImageView view = mImageView;
				if (view == null) {
					return false;
				}
				RectF rect = getDisplayRect();
				// A tap inside the picture is turned into fractions: on a rect from 200 to 800, x
				// = 500 gives (500 - 200) / 600 = 0.5. Taps outside it, or with no photo listener,
				// go to the view listener.
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					mPhotoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
					return true;
				}
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(view, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Anything under 1.75 zooms to 1.75 around the tap; 1.75 or more, including 3,
				// goes back to 1.
				setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null && mImageView != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	/** The zoom over the fitted picture: 1 when fitted. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Length of the first column of mSuppMatrix, the x scale whether or not the matrix is
		// rotated. Only the zoom matrix counts, not the fit.
		return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X] + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
	}

	/** Zooms to scale (kept within 1..3) around the centre of the view. */
	public void setScale(float scale) {
		if (mImageView != null) {
			setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
		}
	}

	/** Zooms to scale (kept within 1..3) around the point (focalX, focalY) of the view. */
	public void setScale(float scale, float focalX, float focalY) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		// Turned into a factor against the current zoom, since scaleBy multiplies.
		scaleBy(scale / getScale(), focalX, focalY);
	}

	/** Where the picture is drawn in the view now, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = mImageView == null ? null : mImageView.getDrawable();
		// A picture without an intrinsic size, such as a plain colour, has no rect.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		// The same RectF is returned by every call and overwritten by the next, so a caller must
		// copy it to keep it.
		return mDisplayRect;
	}

	/** Fits the current picture to the view again and drops the zoom; call after the picture changes. */
	public void update() {
		ImageView view = mImageView;
		if (view == null) {
			return;
		}
		mLastDrawable = view.getDrawable();
		mLastWidth = view.getWidth();
		mLastHeight = view.getHeight();
		// Reset first, so a view or picture with no usable size is drawn with the identity matrix.
		mBaseMatrix.reset();
		Drawable d = mLastDrawable;
		// The fit uses the space inside the padding.
		float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		float h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		// Any zoom and pan are dropped, so the new picture starts at scale 1.
		mSuppMatrix.reset();
		applyMatrix();
	}

	/** Detaches from the view: no more touches, taps or layout calls reach this attacher. */
	public void cleanup() {
		ImageView view = mImageView;
		if (view == null) {
			return;
		}
		ViewTreeObserver observer = view.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(this);
		}
		view.removeOnAttachStateChangeListener(mAttachListener);
		view.setOnTouchListener(null);
		mPhotoTapListener = null;
		mViewTapListener = null;
		mLongClickListener = null;
		// Nulling the view turns the remaining methods into no-ops; a second call returns at once.
		mImageView = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// A zoomed picture keeps the drag for itself; a fitted one lets a pager swipe.
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		// Taps and long presses count while the picture is still loading; zooming needs a picture.
		if (mImageView.getDrawable() != null) {
			mScaleDetector.onTouchEvent(ev);
		}
		return mGestureDetector.onTouchEvent(ev);
	}

	@Override
	public void onGlobalLayout() {
		ImageView view = mImageView;
		// Only a new picture or size refits, so ordinary layouts keep the user's zoom.
		if (view != null && (view.getDrawable() != mLastDrawable || view.getWidth() != mLastWidth || view.getHeight() != mLastHeight)) {
			update();
		}
	}

	private void scaleBy(float factor, float focalX, float focalY) {
		// Post-multiplied, so the zoom happens around the focal point in view coordinates.
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		applyMatrix();
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The fit is applied first, then the zoom and pan in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/** Keeps the picture on screen (centred on an axis where it is smaller than the view) and shows it. */
	private void applyMatrix() {
		ImageView view = mImageView;
		if (view == null) {
			return;
		}
		RectF rect = getDisplayRect();
		if (rect != null) {
			float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
			float h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
			// The correction is added to mSuppMatrix itself, so the pan stays in bounds for later
			// gestures too.
			mSuppMatrix.postTranslate(shift(rect.left, rect.right, w), shift(rect.top, rect.bottom, h));
		}
		view.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Returns the move along one axis. A picture smaller than the view is centred: 100..700 in
	 * 1000 moves by (1000 - 600) / 2 - 100 = 100. A larger one closes any gap: 50..2050 moves by
	 * -50, and -1500..500 moves by 1000 - 500 = 500.
	 */
	private static float shift(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
