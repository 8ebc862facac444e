/*
 * Runs background tasks against the local ApiServer that TaskTestBase starts. Each test seeds the
 * server's store, starts a task with the test Activity, then polls with until or await, which run
 * the main looper. It checks the preference, IM login state, finished screen or toast that the
 * task leaves.
 */
package com.sellevia.com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellevia.com.common.LocalStore;
import com.sellevia.server.ApiServer;
import com.tencent.TIMManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest extends TaskTestBase {

	@Test
	public void splashPictureIsTheNewestStartPageAd() throws Exception {
		server.store.add("ads", ApiServer.map("place", "landing", "pic", "http://pic/old.png"));
		server.store.add("ads", ApiServer.map("place", "list", "pic", "http://pic/list.png"));
		// Two landing ads surround a list ad. The splash image must be the later landing row, so
		// neither the list ad nor the first landing ad may win.
		server.store.add("ads", ApiServer.map("place", "landing", "pic", "http://pic/new.png"));
		new DownSplashTask(activity).execute();
		until(() -> "http://pic/new.png".equals(LocalStore.getSpalshImage(activity)));
	}

	@Test
	public void imLoginWithTheServersAccount() throws Exception {
		// TIMManager keeps its login user across tests, so it is reset before each login check.
		// The wrong-token case expects the login user to stay empty.
		TIMManager.getInstance().reset();
		LocalStore.setUserSig(activity, null);
		user("5", "token", "t5");
		Got<Boolean> got = new Got<Boolean>();
		new LoginHuanXinTask(activity, "5", "t5", false, got).execute();
		assertTrue(await(got));
		assertEquals("5", TIMManager.getInstance().getLoginUser());
	}

	@Test
	public void imLoginWithAWrongTokenAnswersFalse() throws Exception {
		TIMManager.getInstance().reset();
		user("5", "token", "t5");
		Got<Boolean> got = new Got<Boolean>();
		new LoginHuanXinTask(activity, "5", "bad", false, got).execute();
		assertFalse(await(got));
		assertEquals("", TIMManager.getInstance().getLoginUser());
	}

	@Test
	public void feedbackIsStoredAndTheScreenCloses() throws Exception {
		new FeedbackTask(activity, "7", "t7", "reader", "more fonts please").execute();
		until(() -> activity.isFinishing());
		Map<String, Object> f = server.store.first("feedbacks", null);
		assertEquals("7", f.get("uid"));
		assertEquals("reader", f.get("title"));
		assertEquals("more fonts please", f.get("body"));
		assertEquals("提交成功，感谢您的反馈~", ShadowToast.getTextOfLatestToast());
	}
}
