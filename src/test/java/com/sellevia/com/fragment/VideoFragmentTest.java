/*
 * Robolectric tests for VideoFragment's live page, using the server, store and await inherited
 * from GroupTestBase. The host helper opens a session for user 1 and attaches the fragment, and
 * returns only after the apply button R.id.video turns visible. Each test seeds user 1's type and
 * check state before calling host, then clicks the button and reads which activity it started.
 */
package com.sellevia.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sellevia.com.R;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.GroupTestBase;
import com.sellevia.com.activitys.VideoProtocolActivity;
import com.sellevia.com.activitys.VideoRequestActivity;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live page: live-index in its web view, and the apply-for-live button as live-btn_check allows it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest extends GroupTestBase {

	/**
	 * The session row is added before the fragment is created, so its first requests already act
	 * as user 1.
	 */
	private FragmentActivity host() throws Exception {
		st.add("session", ApiServer.map("uid", "1"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoFragment()).commitNow();
		await(() -> host.findViewById(R.id.video).getVisibility() == View.VISIBLE);
		return host;
	}

	@Test
	public void checkedAuthorLoadsTheLivePageAndAppliesThroughTheProtocolFirst() throws Exception {
		// Makes user 1 an author with isCheck "1"; the live_groupid config value "g1" must come
		// back as the groupid extra.
		st.set("users", r -> "1".equals(r.get("id")), ApiServer.map("userType", "2", "isCheck", "1"));
		st.add("config", ApiServer.map("key", "live_groupid", "value", "g1"));
		FragmentActivity host = host();
		PullRefreshWebView list = (PullRefreshWebView) host.findViewById(R.id.videoList);
		assertTrue(shadowOf(list.getRefreshableView()).getLastLoadedUrl().contains("live-index"));
		// The first click opens the protocol screen with isFirstTimeShow true; the second click in
		// the same run goes straight to VideoRequestActivity.
		host.findViewById(R.id.video).performClick();
		Intent first = shadowOf(host).getNextStartedActivity();
		assertEquals(VideoProtocolActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("isFirstTimeShow", false));
		assertEquals("g1", first.getStringExtra("groupid"));
		host.findViewById(R.id.video).performClick();
		assertEquals(VideoRequestActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uncheckedUserIsSentToTheLimitPage() throws Exception {
		// User 1 keeps its default type and check state here, so the click must lead to
		// GeneralActivity showing the server's live-info page.
		FragmentActivity host = host();
		host.findViewById(R.id.video).performClick();
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(GeneralActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(server.url() + "/live-info", i.getStringExtra("url"));
	}
}
