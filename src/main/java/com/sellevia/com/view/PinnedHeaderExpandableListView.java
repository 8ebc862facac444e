/*
 * The pinned header is not a child of the list. It is measured in onMeasure, laid out at the top
 * in onLayout, and drawn after the rows in dispatchDraw, so it appears on top of them. Every
 * scroll calls configureHeaderView, which asks the adapter for a state and sets mHeaderVisible and
 * the header's vertical offset. The header-touch check uses that same state to take touches that
 * land on the header. The adapter must implement HeaderAdapter, or no header is shown.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at the top of the list pinned above the rows;
 * the next group's row pushes it up. The adapter says when the header shows (getHeaderState: 0 hidden,
 * 1 shown, 2 pushed up) and fills it (configureHeader). A tap on the pinned header opens or closes its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface HeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth, mHeaderHeight;
	private HeaderAdapter mAdapter;
	private OnScrollListener mScrollListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		// The list registers itself as its own scroll listener through super. The override below
		// only stores the caller's listener, which onScroll then forwards to.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view != null) {
			// A fading edge is turned off so it does not draw over the header.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Adapters that are not HeaderAdapter leave mAdapter null, which keeps the header hidden
		// and its touches passed on.
		mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Places and fills the header for the row now at the top of the list. */
	public void configureHeaderView(int firstVisible) {
		// With no header view, no HeaderAdapter or no groups, the header is hidden.
		if (mHeaderView == null || mAdapter == null || getExpandableListAdapter().getGroupCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packed = getExpandableListPosition(firstVisible);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		switch (mAdapter.getHeaderState(group, child)) {
			case HeaderAdapter.PINNED_HEADER_GONE:
				mHeaderVisible = false;
				break;
			case HeaderAdapter.PINNED_HEADER_VISIBLE:
				mAdapter.configureHeader(mHeaderView, group, child, 255);
				// Relayout is needed only when a previous pushed-up state left the header offset.
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
				}
				mHeaderVisible = true;
				break;
			case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
				View first = getChildAt(0);
				// The header is pushed up by as much as the top row's bottom falls short of its
				// height, and fades in step. For example, with a height of 40 and a bottom of 30,
				// y = -10 and alpha = 255 * 30 / 40 = 191.
				int bottom = first == null ? mHeaderHeight : first.getBottom();
				int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
				int alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
				mAdapter.configureHeader(mHeaderView, group, child, alpha);
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
				}
				mHeaderVisible = true;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches on the visible header are not intercepted; anywhere else, ListView decides.
		return !headerHit(ev) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerHit(ev)) {
			// Every event on the header is consumed, but only the lift toggles the group.
			// Collapsing stores status 0 and scrolls so the group is at the top; expanding stores
			// status 1.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
				// The group is negative when the top position maps to no group.
				if (group >= 0) {
					if (isGroupExpanded(group)) {
						mAdapter.setGroupClickStatus(group, 0);
						collapseGroup(group);
						setSelectedGroup(group);
					} else {
						mAdapter.setGroupClickStatus(group, 1);
						expandGroup(group);
					}
					configureHeaderView(getFirstVisiblePosition());
					invalidate();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean headerHit(MotionEvent ev) {
		// Hits use the header's current top and bottom, so a pushed-up header only counts where it
		// is still on screen.
		return mHeaderVisible && mAdapter != null && ev.getX() <= mHeaderWidth && ev.getY() >= mHeaderView.getTop()
				&& ev.getY() <= mHeaderView.getBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
		invalidate();
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
