// Small replacement of LRecyclerView's com.github.jdsjlzx.recyclerview.LRecyclerView (no Maven registry serves
// the library): a RecyclerView that calls its load-more listener when a scroll comes to rest on the last item
// of a list longer than the screen. Headers and the loading footer live in LRecyclerViewAdapter.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class LRecyclerView extends RecyclerView {

	private OnLoadMoreListener mLoadMoreListener;

	public LRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** This replacement has no pull-to-refresh header (the app turns it off). */
	public void setPullRefreshEnabled(boolean enabled) {
	}

	/** Ends a refresh: nothing to hide, as there is no pull-to-refresh header. */
	public void refreshComplete() {
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		LayoutManager lm = getLayoutManager();
		Adapter adapter = getAdapter();
		if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || lm == null || adapter == null
				|| lm.getChildCount() == 0) {
			return;
		}
		int last = -1;
		if (lm instanceof LinearLayoutManager) {
			last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
		} else if (lm instanceof StaggeredGridLayoutManager) {
			for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
				last = Math.max(last, p);
			}
		}
		if (last >= adapter.getItemCount() - 1 && adapter.getItemCount() > lm.getChildCount()) {
			mLoadMoreListener.onLoadMore();
		}
	}
}
