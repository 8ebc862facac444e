/*
 * Layout works in three steps. onLayout moves from mCurrentX to mNextX by first dropping children
 * that leave the view, then attaching adapter views at either edge, then placing every child from
 * mDisplayOffset. Touches feed a GestureDetector: drags move mNextX directly, while flings and
 * setSelection drive mScroller, which later layouts read. mLeftViewIndex, mRightViewIndex and
 * mDisplayOffset are kept in step as children come and go. Views that leave the screen wait in
 * mRemovedViewQueue and are handed back to the adapter as convertViews.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * An AdapterView that lays its adapter's items side by side from the left and scrolls them
 * sideways by dragging or flinging. Only the items in sight are attached; those that scroll out
 * are recycled as convertViews. A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter positions of the item just left of the first attached one and just right of the last. */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/** Scroll position now, the one the next layout moves to, and the largest one. */
	private int mCurrentX;
	private int mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	/** Left edge of the first attached item, relative to this view. */
	private int mDisplayOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private boolean mDataChanged = false;

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Shared by the constructors and by reset(). It creates the Scroller and the GestureDetector
	 * only once, so a reset keeps them. mOnGesture is already set here because field initializers
	 * run before any constructor body.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
			mGesture = new GestureDetector(getContext(), mOnGesture);
		}
	}

	/**
	 * A data change only sets a flag, so the next onLayout rebuilds the children while keeping the
	 * scroll position. Invalidation instead goes back to position 0 with no children.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * The observer moves from the old adapter to the new one, and reset() clears children built
	 * from the old data.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	/** Scrolls so that the item at position is the first one in sight. */
	@Override
	public void setSelection(int position) {
		// Adds up the widths of items 0 to position-1, using fresh views with no convertView. For
		// example, widths 80, 120 and 80 with position 2 give x = 200. The next layout still
		// clamps x to mMaxX.
		int x = 0;
		for (int i = 0; mAdapter != null && i < position && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			measureChild(child);
			x += child.getMeasuredWidth();
		}
		scrollTo(x);
	}

	private void scrollTo(int x) {
		// A duration of 0 makes the next computeScrollOffset in onLayout return the target at
		// once, with no animation.
		mScroller.startScroll(mNextX, 0, x - mNextX, 0, 0);
		requestLayout();
	}

	private void measureChild(View child) {
		// Views with no LayoutParams are given WRAP_CONTENT width and MATCH_PARENT height.
		// WRAP_CONTENT and MATCH_PARENT are not positive, so both are measured AT_MOST this list's
		// own width or height.
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		measureChild(child);
		addViewInLayout(child, viewPos, child.getLayoutParams(), true);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// Rebuilds from scratch but sets mNextX to the old position, so the children are refilled
		// where the user was. mDataChanged is cleared only after initView(), which does not touch
		// it.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a fling or jump is running, the scroller's current value overrides mNextX.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamps to the range 0..mMaxX and stops any scroll that hits an end. mMaxX stays
		// Integer.MAX_VALUE until the last item has been laid out.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// dx is how far every child moves this pass. Scrolling 30 px further right gives mNextX =
		// mCurrentX + 30, so dx = -30 and the children shift left by 30.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		// Each layout advances the fling one step; posting another layout request keeps it going
		// until the scroller finishes.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * The edges are taken before the shift by dx; each fill adds dx when it tests them.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// Appends items until the shifted right edge reaches the view width. Once the last item is
		// added, mMaxX is fixed as content width minus view width. For example, with mCurrentX
		// 100, the last right edge at 350 and width 300, mMaxX = 150.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
		if (mAdapter.getCount() == 0) {
			mMaxX = 0;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Prepends items while a gap remains on the left. mDisplayOffset moves left by each width
		// so that positionItems starts from the new first child.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Drops a left child only when its shifted right edge is at or before 0, and then raises
	 * mDisplayOffset by its width. Drops a right child when its shifted left edge is at or past
	 * the view width. Both are queued for reuse.
	 */
	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// The shift by dx is applied here once, after the removals and additions have adjusted
			// mDisplayOffset.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first so children still get the event. The detector then sees every event,
		// even ones a child consumed, so drags over items still scroll.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Any touch stops a running fling. Returning true makes the detector keep tracking the
			// gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// Velocity is negated because a finger moving left (negative velocity) scrolls
				// toward larger x. The fling is limited to 0..mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which raises the scroll
				// position. onLayout clamps the result.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// mLeftViewIndex is the position just before the first child, so child i is at
					// mLeftViewIndex + 1 + i. For example, with mLeftViewIndex 4, the third child
					// (i = 2) is position 7.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
