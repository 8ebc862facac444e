/*
 * Tells a PullToRefreshLayout whether its top row is fully in view, and drives loading more
 * through mState: IDLE, LOADING while a request runs, FINISHED when nothing is left. Every scroll
 * and layout runs checkLoad. Once the last row, the footer, is in view, checkLoad moves IDLE to
 * LOADING and posts onLoad.
 */
package com.sellevia.com.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The list inside a {@link PullToRefreshLayout}: it may be pulled down at its top (unless setReresh(false)),
 * and, once an OnLoadListener is set, a footer asks for more when the last row comes into view. The caller
 * ends a load with finishLoading() (more may follow) or loadfinish() (nothing more to load).
 */
public class PullableListView extends ListView {

	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}

	private static final int IDLE = 0, LOADING = 1, FINISHED = 2;
	private OnLoadListener mOnLoadListener;
	private TextView mFooter;
	private boolean mCanRefresh = true;
	private int mState = IDLE;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
		if (mFooter == null) {
			mFooter = new TextView(getContext());
			mFooter.setGravity(Gravity.CENTER);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			mFooter.setPadding(0, pad, 0, pad);
			// Added only once and not selectable, so repeated calls replace the listener without
			// stacking footers.
			addFooterView(mFooter, null, false);
		}
		// Shows the footer text for the current state, including a state set before the footer
		// existed.
		setState(mState);
	}

	/** Whether the list may be pulled down to refresh. */
	public void setReresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public boolean canPullDown() {
		if (!mCanRefresh) {
			return false;
		}
		// An empty list can always be pulled. Otherwise the first row must be the top one and not
		// scrolled under the top padding.
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= getPaddingTop());
	}

	/** The load in progress is done; scrolling to the end loads again. */
	public void finishLoading() {
		setState(IDLE);
	}

	/** There is nothing more to load. */
	public void loadfinish() {
		setState(FINISHED);
	}

	private void setState(int state) {
		mState = state;
		if (mFooter != null) {
			mFooter.setText(state == LOADING ? "正在加载…" : state == FINISHED ? "已全部加载" : "上拉加载更多");
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkLoad();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		checkLoad();
	}

	private void checkLoad() {
		// getCount includes headers and footers, so the list must hold data rows. The last visible
		// position must also be the last one, which is the footer.
		if (mOnLoadListener != null && mState == IDLE && getAdapter() != null && getCount() > getHeaderViewsCount()
				+ getFooterViewsCount() && getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0) {
			// Moved to LOADING before posting, so later scroll and layout calls don't ask again
			// until finishLoading.
			setState(LOADING);
			// Posted, so the listener runs after the current scroll or layout callback returns
			// rather than inside it.
			post(new Runnable() {
				@Override
				public void run() {
					mOnLoadListener.onLoad(PullableListView.this);
				}
			});
		}
	}
}
