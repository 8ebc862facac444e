/*
 * On each touch it asks its parent to stop intercepting during down and move, then lets it
 * intercept again, before normal dispatch continues.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroller used as a row of a vertical list: once touched it keeps the list from taking the
 * gesture, so sideways drags scroll this row.
 */
public class CustomHScrollView extends HorizontalScrollView {

	public CustomHScrollView(Context context) {
		super(context);
	}

	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			int action = ev.getActionMasked();
			// Up, cancel and other actions pass false, so the parent may intercept again for the
			// next gesture.
			getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
		}
		return super.dispatchTouchEvent(ev);
	}
}
