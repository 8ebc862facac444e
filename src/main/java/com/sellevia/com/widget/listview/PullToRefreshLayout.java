/*
 * The head is this layout's first child, added in the constructor; the list comes second.
 * dispatchTouchEvent sees every event before the list does. A downward drag at the list's top
 * grows mPullDown by half the finger's travel, and onLayout shifts the head and the list down by
 * that amount. mState goes from INIT to RELEASE_TO_REFRESH once the pull reaches the head height,
 * to REFRESHING on release, and back to INIT only through refreshFinish.
 */
package com.sellevia.com.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one list (its child, normally a {@link PullableListView}) under a "pull to refresh" head. Pulling the
 * list down at its top past the head's height and letting go calls OnRefreshListener.onRefresh and keeps the
 * head shown until the caller calls refreshFinish(result) (0 = success, else failure).
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}

	public static final int SUCCEED = 0, FAIL = 1;
	/**
	 * Internal states, kept apart from the public result codes SUCCEED and FAIL.
	 */
	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2;
	private final TextView mHead;
	private OnRefreshListener mListener;
	private int mState = INIT;
	/**
	 * mPullDown is how far the head and list are moved down, in pixels; mLastY is the finger's
	 * previous y.
	 */
	private float mPullDown, mLastY;
	/**
	 * Set once a pull moves the list, so the rest of the gesture reaches the list as a cancel.
	 */
	private boolean mPulling;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHead = new TextView(context);
		mHead.setGravity(Gravity.CENTER);
		// 60 dp; at density 2 that is 120 px, the pull needed before a release refreshes.
		int h = (int) (60 * getResources().getDisplayMetrics().density);
		addView(mHead, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		setState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends a refresh: the head shows the result and slides away. */
	public void refreshFinish(int refreshResult) {
		mHead.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		// The state is set directly, not through setState, so the head keeps the result text until
		// the next pull.
		mState = INIT;
		mPullDown = 0;
		requestLayout();
	}

	private void setState(int state) {
		mState = state;
		mHead.setText(state == REFRESHING ? "正在刷新…" : state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
	}

	private View content() {
		// The head is always child 0, so the list is whichever view comes after it, or null until
		// one is added.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private boolean canPullDown() {
		View c = content();
		if (c instanceof PullableListView) {
			return ((PullableListView) c).canPullDown();
		}
		// Any other view counts as being at its top when it cannot scroll further up.
		return c != null && !c.canScrollVertically(-1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				// While refreshing, moves go to the list unchanged. A pull already shown follows
				// the finger both ways, so pushing back up shrinks it to 0.
				if (mState != REFRESHING && (mPullDown > 0 || (dy > 0 && canPullDown()))) {
					// Half the finger's travel: 240 px of drag gives a 120 px pull.
					mPullDown = Math.max(0, mPullDown + dy / 2);
					setState(mPullDown >= mHead.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
					requestLayout();
					if (mPullDown > 0) {
						mPulling = true;
						// The list gets a cancel instead of the move, so it does not scroll or
						// click under the pull.
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					// The head stays fully shown until refreshFinish.
					mPullDown = mHead.getMeasuredHeight();
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (mState != REFRESHING) {
					mPullDown = 0;
				}
				requestLayout();
				if (mPulling) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		super.dispatchTouchEvent(ev);
		// Always returns true, so this layout keeps getting the whole gesture whatever the
		// children do.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The head is measured at its fixed 60 dp height; the list fills the whole layout.
		measureChild(mHead, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		View c = content();
		if (c != null) {
			c.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = (int) mPullDown;
		// The head's bottom edge sits at the pull distance, so at 0 the head is just above the
		// top, out of view.
		mHead.layout(0, y - mHead.getMeasuredHeight(), mHead.getMeasuredWidth(), y);
		View c = content();
		if (c != null) {
			c.layout(0, y, c.getMeasuredWidth(), y + c.getMeasuredHeight());
		}
	}
}
