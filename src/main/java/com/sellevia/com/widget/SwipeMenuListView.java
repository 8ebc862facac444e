/*
 * MenuAdapter wraps every adapter view in a MenuRow, a ViewGroup that lays the content at full
 * width with the menu buttons just past its right edge. Moving the row's horizontal scroll from 0
 * to the menu width reveals the menu. swipeEvent runs from both touch hooks. A down picks the row
 * under the finger and closes any other open row, moves that are more horizontal than vertical and
 * past the touch slop scroll the row, and the release snaps it open or shut. mOpenRow is the
 * single row left open, and rows reset to closed when recycled.
 */
package com.sellevia.com.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under a finger to show a menu of buttons (made for each row by the
 * SwipeMenuCreator). A row opens when dragged past half its menu width; touching another row closes it.
 * A tap on a menu button calls OnMenuItemClickListener with the row's adapter position and the button's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * The row's scroll at the down, so a drag on an already open row continues from where it
	 * stands.
	 */
	private int mStartScroll;
	private boolean mSwiping;
	/**
	 * mTouchRow is the row under the current gesture (null when it has no menu); mOpenRow is the
	 * one row left open, if any.
	 */
	private MenuRow mTouchRow, mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every row view must come through MenuAdapter, so a null adapter is passed on as null
		// rather than wrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a swipe starts this returns true, so the list takes over the gesture and the row's
		// children get a cancel.
		return swipeEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeEvent(ev)) {
			// While swiping, ListView gets a cancel in place of the event, so it neither scrolls
			// nor treats the gesture as an item click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Follows a horizontal drag on a row; true while the row is being swiped. */
	private boolean swipeEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				// Off any row, pointToPosition gives -1 and getChildAt then gives null, so
				// mTouchRow stays null. Rows without menu items are not swipeable either.
				View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
				mTouchRow = v instanceof MenuRow && ((MenuRow) v).menuWidth() > 0 ? (MenuRow) v : null;
				mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
				// Touching any other row, or a point outside the rows, closes the open one.
				if (mOpenRow != null && mOpenRow != mTouchRow) {
					mOpenRow.smoothTo(0);
					mOpenRow = null;
				}
				// The down is never claimed, so a tap still reaches the row and its buttons.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mTouchRow == null) {
					return false;
				}
				float dx = mDownX - ev.getX();
				// A swipe starts only once horizontal travel passes the touch slop and exceeds
				// vertical travel, which leaves vertical drags to the list's scrolling.
				if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
					mSwiping = true;
				}
				if (mSwiping) {
					// Dragging left raises the scroll, clamped to 0..menu width. With a 300 px
					// menu and a row open at 300, a 100 px drag to the right gives 300 - 100 =
					// 200.
					mTouchRow.scrollTo(Math.max(0, Math.min(mTouchRow.menuWidth(), mStartScroll + (int) dx)), 0);
				}
				return mSwiping;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mSwiping) {
					return false;
				}
				mSwiping = false;
				// The row snaps open when scrolled past half the menu. At 200 of 300, 200 > 150
				// opens it; at 150 it closes.
				boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2;
				mTouchRow.smoothTo(open ? mTouchRow.menuWidth() : 0);
				mOpenRow = open ? mTouchRow : null;
				return true;
		}
		return false;
	}

	/** A row: the adapter's view, with the menu buttons laid out to its right, shown by scrolling. */
	private class MenuRow extends ViewGroup implements OnClickListener {
		final View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		final Scroller scroller;
		/**
		 * Adapter position of the row's current content. It is set on every getView and reported
		 * on a button tap.
		 */
		int position;

		MenuRow(View content) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			scroller = new Scroller(getContext());
			menu = new SwipeMenu(getContext());
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItem(i);
				ImageView button = new ImageView(getContext());
				button.setBackgroundDrawable(item.getBackground());
				if (item.getIcon() != 0) {
					button.setImageResource(item.getIcon());
				}
				button.setScaleType(ImageView.ScaleType.CENTER);
				// The id doubles as the item index that onClick passes to the listener.
				button.setId(i);
				button.setOnClickListener(this);
				// Each button takes its item's width and the row's full height.
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(content);
			addView(menuView);
		}

		/**
		 * Recomputed from the items' widths on each call, so it is 0 when the creator added
		 * nothing.
		 */
		int menuWidth() {
			int w = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				w += item.getWidth();
			}
			return w;
		}

		void smoothTo(int x) {
			// Animates from the current scroll to x over 250 ms; computeScroll applies each step
			// while drawing.
			scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
			invalidate();
		}

		@Override
		public void computeScroll() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postInvalidate();
			}
		}

		@Override
		public void onClick(View v) {
			if (mOnMenuItemClickListener != null) {
				mOnMenuItemClickListener.onMenuItemClick(position, menu, v.getId());
			}
			// A tap on a button closes the row after the listener has run.
			smoothTo(0);
			if (mOpenRow == this) {
				mOpenRow = null;
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// The content is measured at the row's full width, and its own height rule decides the
			// row height. The menu is then forced to that height.
			content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int h = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			setMeasuredDimension(w, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = getMeasuredWidth(), h = getMeasuredHeight();
			content.layout(0, 0, w, h);
			// The menu sits just right of the visible width, off screen until the row scrolls.
			menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
		}
	}

	/** Wraps each of the app adapter's views in a MenuRow. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			// A recycled row offers its own content to the wrapped adapter. If the adapter returns
			// another view, a new row is built around it, which runs the creator again.
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				View content = mAdapter.getView(position, row.content, parent);
				if (content != row.content) {
					row = new MenuRow(content);
				}
				// Any running animation is stopped and the row is shown closed, since it may now
				// hold another item.
				row.scroller.forceFinished(true);
				row.scrollTo(0, 0);
			} else {
				row = new MenuRow(mAdapter.getView(position, null, parent));
			}
			// A recycled row that was open is no longer tracked as open.
			if (mOpenRow == row) {
				mOpenRow = null;
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Passed through so ListView only recycles rows whose content has the same view type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
