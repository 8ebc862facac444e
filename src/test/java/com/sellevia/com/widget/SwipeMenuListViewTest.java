/*
 * Swipes the second row of a SwipeMenuListView left until its 100-wide red menu is open, then taps
 * the menu and checks that the listener gets row 1 and item 0.
 */
package com.sellevia.com.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	/**
	 * Each event gets the current uptime and is recycled after dispatch; then the looper runs 20
	 * ms, so moves are spread in time and posted work can run.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void swipeOpensRowAndMenuClickReportsPositionAndIndex() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final SwipeMenuListView list = new SwipeMenuListView(act);
		final int[] clicked = {-1, -1};
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(list.getContext());
				item.setBackground(new ColorDrawable(Color.RED));
				item.setWidth(100);
				menu.addMenuItem(item);
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicked[0] = position;
				clicked[1] = index;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
		// match_parent gives the list the activity's width, which the swipe coordinates use.
		act.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
		shadowOf(getMainLooper()).idle();

		View row = list.getChildAt(1);
		int w = list.getWidth();
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
		// Six moves of 20 px, from w-30 to w-130, end 120 px left of the down point.
		for (int x = w - 30; x >= w - 130; x -= 20) {
			touch(list, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, MotionEvent.ACTION_UP, w - 130, y);
		// 500 ms lets the row settle; when open, it is scrolled by the menu's width, 100.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(100, row.getScrollX());

		// w-50 lies inside the menu, which fills the last 100 px of the row.
		touch(list, MotionEvent.ACTION_DOWN, w - 50, y);
		touch(list, MotionEvent.ACTION_UP, w - 50, y);
		shadowOf(getMainLooper()).idle();
		assertArrayEquals(new int[]{1, 0}, clicked);
	}
}
