/*
 * A custom view with two parts. onDraw paints each letter of b centred in its slice and colours
 * the chosen one. dispatchTouchEvent maps the finger's y to a slice index, stores it in choose and
 * redraws. choose is the state the two share; -1 means no letter is held.
 */
package com.sellevia.com.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical index of the letters A to Z and "#", each in an equal slice of the view's height.
 * Touching or dragging over it reports the letter under the finger to the listener (once per
 * change) and shows it in the dialog TextView, which is hidden again when the finger lifts.
 */
public class SideBar extends View {

	/**
	 * This order is both the order drawn from top to bottom and the index that touches map to.
	 */
	public static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / b.length;
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The text is 80% of a slice but at most 12dp, so a tall bar does not get oversized
		// letters.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#59ae69") : Color.parseColor("#666666"));
			float xPos = width / 2f - paint.measureText(b[i]) / 2f;
			// ascent is negative, so subtracting the mean of descent and ascent moves the baseline
			// down just enough to centre the glyphs in the slice.
			float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: a height of 540 gives 27 slices of 20 px; y = 45 gives 45 / 540 * 27 = 2.25,
		// index 2, "C". An index outside 0..26 is filtered out below.
		int c = (int) (event.getY() / getHeight() * b.length);
		// Lifting or cancelling clears the choice and hides the dialog, whatever the index.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x22000000);
		// c != choose reports a letter only when the finger enters a new slice, not on every move
		// event.
		if (c != choose && c >= 0 && c < b.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		// Every touch is consumed, so no event reaches the views beneath the bar.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
