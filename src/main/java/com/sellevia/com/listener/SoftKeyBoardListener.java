/*
 * setListener builds an instance whose constructor registers a global layout callback on the
 * activity's decor view. Each layout compares the window's visible frame height with the stored
 * baseline and reports a show or a hide. The view tree holds the callback and with it the
 * instance, so callers need not keep a reference.
 */
package com.sellevia.com.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible frame of the decor view
 * shrinks by more than MIN_HEIGHT pixels the keyboard has come up, when it grows back by as much
 * it has gone. The listener gets the keyboard's height in both cases.
 */
public class SoftKeyBoardListener {

	/** Smaller changes of the visible height (a status or navigation bar) are not the keyboard. */
	private static final int MIN_HEIGHT = 200;

	private View rootView;
	/**
	 * Baseline visible height in pixels; it is 0 until the first layout, which only records it.
	 */
	private int rootViewVisibleHeight;
	private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

	private SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				// Example: baseline 1920 and the keyboard opens to 1100. 1920 - 1100 = 820 > 200,
				// so keyBoardShow(820) runs and the baseline becomes 1100; closing back to 1920
				// reports keyBoardHide(820).
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				if (rootViewVisibleHeight == visibleHeight) {
					return;
				}
				if (rootViewVisibleHeight - visibleHeight > MIN_HEIGHT) {
					if (onSoftKeyBoardChangeListener != null) {
						onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
					}
					rootViewVisibleHeight = visibleHeight;
				} else if (visibleHeight - rootViewVisibleHeight > MIN_HEIGHT) {
					if (onSoftKeyBoardChangeListener != null) {
						onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
					}
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
		SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
		// A null listener is allowed; the callback then keeps tracking heights but reports
		// nothing.
		softKeyBoardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
	}

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}
}
