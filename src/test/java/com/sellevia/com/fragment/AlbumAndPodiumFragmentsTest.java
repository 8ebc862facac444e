/*
 * Covers BaseFragment's delayed lazy loading and checks that the three podium pages and the album
 * page build their views inside a real host activity.
 */
package com.sellevia.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.sellevia.com.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lazy-loading base fragment, and the podium and album pages. */
@RunWith(RobolectricTestRunner.class)
public class AlbumAndPodiumFragmentsTest {

	/**
	 * Subclass that only counts lazyLoad calls, so the test sees when and how often the base class
	 * triggers a load.
	 */
	public static class Counting extends BaseFragment {
		int loads;

		@Override
		protected void lazyLoad() {
			loads++;
		}
	}

	@Test
	public void baseFragmentLoadsShortlyAfterBecomingVisible() {
		Counting f = new Counting();
		// Going from hidden to visible schedules the load on the main looper instead of running it
		// at once, so the count is still 0.
		f.setUserVisibleHint(false);
		f.setUserVisibleHint(true);
		assertEquals(0, f.loads);
		// After 200 ms of looper time the single scheduled load has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, f.loads);
		// Hiding the fragment and waiting longer starts no new load.
		f.setUserVisibleHint(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, f.loads);
	}

	@Test
	public void podiumPagesShowTheirListsAndTheAlbumPageInflates() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment[] pages = {new RewardPodiumRewardFragment(), new RewardPodiumFlowerFragment(), new RewardPodiumRedpacketFragment()};
		for (Fragment f : pages) {
			// commitNow attaches each page synchronously, so its view and list exist right after
			// the call.
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
			assertTrue(f.getView().findViewById(R.id.listview) instanceof ListView);
		}
		NewGroupAlbumNewPicturesFragment album = new NewGroupAlbumNewPicturesFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, album).commitNow();
		assertTrue(album.getView().isAttachedToWindow());
	}
}
