/*
 * Feeds PullRefreshWebView a hand-made downward drag and checks that releasing it calls the
 * OnRefreshListener once and leaves the view refreshing.
 */
package com.sellevia.com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshWebViewTest {

	@Test
	public void pullingDownFromTheTopCallsTheRefreshListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullRefreshWebView view = new PullRefreshWebView(activity);
		activity.setContentView(view);
		// Lets the layout pass run, so the view has its size before touches arrive.
		ShadowLooper.idleMainLooper();
		final int[] refreshed = { 0 };
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				refreshed[0]++;
			}
		});

		// the same sequence a finger's pull hands to the layout: intercepted once past the touch slop
		float x = 100, y = 50;
		long t = SystemClock.uptimeMillis();
		view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 60, 0));
		// Ten more steps of 60 px carry the finger to y 710, 660 px below where it went down.
		for (int i = 1; i <= 10; i++) {
			view.onTouchEvent(MotionEvent.obtain(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, x, y + 60 + i * 60, 0));
		}
		// The release lands at the last move's point, 50 + 660 = 710.
		view.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 660, 0));

		assertEquals(1, refreshed[0]);
		// Refreshing still holds after the finger is up.
		assertTrue(view.isRefreshing());
	}
}
