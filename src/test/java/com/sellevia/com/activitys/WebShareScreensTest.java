/*
 * Drives the share sheet and the web page screen's share flow against a local ApiServer, checking
 * both the share recorded by ShareSDK and the rows the server store ends up with. setUp starts the
 * server, points the "sellevia.api" property at it, seeds user 7 with a session and logs the same
 * user in through BookApp. tearDown undoes each of these steps. Each test clicks a platform
 * button, waits for the sheet to finish itself, and only then reads toasts, result intents and
 * store counts.
 */
package com.sellevia.com.activitys;

import static com.sellevia.com.activitys.HireScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.sellevia.com.R;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet with its task reward, and the web page screens' share reward (share-ok). */
@RunWith(RobolectricTestRunner.class)
public class WebShareScreensTest {

	/**
	 * A new server is created per test, so its store starts empty and rows added in one test never
	 * reach another.
	 */
	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		// Set before any activity is built so the screens' requests reach this server. tearDown
		// clears it so a later test never targets a stopped server.
		System.setProperty("sellevia.api", server.url());
		server.store.add("users", ApiServer.map("id", "7", "token", "t7", "nickname", "青衫"));
		server.store.add("session", ApiServer.map("uid", "7"));
		User u = new User();
		u.setUid("7");
		u.setToken("t7");
		// The logged-in uid and token match the seeded user row, so the server accepts the
		// requests as user 7.
		BookApp.setUser(u);
		// Replaced with a fresh map per test and nulled in tearDown, so share completion state
		// never carries between tests.
		ShareSDK.completeWith = new HashMap<>();
	}

	@After
	public void tearDown() {
		ShareSDK.completeWith = null;
		BookApp.cleanUser();
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * shareType 19 matches the "shares" row of type 19 that the task test seeds, and the task bean
	 * travels as the "taskInfo" extra. setup() takes the sheet through create, start and resume
	 * before the test clicks it.
	 */
	private CommonShareActiveActivity taskSheet(NewTaskListBean task) {
		Intent i = new Intent(app, CommonShareActiveActivity.class).putExtra("shareType", 19).putExtra("type", "").putExtra("taskInfo", task);
		return Robolectric.buildActivity(CommonShareActiveActivity.class, i).setup().get();
	}

	@Test
	public void taskShareToMomentsTakesTheTaskOnce() throws Exception {
		// remaining_num starts at 5, so the single successful take is seen as "4" at the end.
		server.store.add("tasks", ApiServer.map("status", "0", "share_type", "0", "remaining_num", "5"));
		server.store.add("shares", ApiServer.map("type", "19", "itemid", "", "title", "推书任务", "content", "好书一本"));
		// The task row is added without an id. The later get("tasks", "1") shows it is addressed
		// as "1", which matches this bean's id.
		NewTaskListBean task = new Gson().fromJson("{\"id\":\"1\",\"share_type\":\"0\",\"status\":\"0\"}", NewTaskListBean.class);
		CommonShareActiveActivity a = taskSheet(task);
		assertEquals("做任务", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("结算方式按朋友圈有效阅读数", ((TextView) a.findViewById(R.id.content)).getText().toString());

		a.findViewById(R.id.friend_layout).performClick();
		// The toast, result and store checks run only after the sheet has finished itself, that
		// is, after the share and task request completed.
		await(a::isFinishing);
		assertEquals("WechatMoments", ShareSDK.lastSharePlatform);
		assertEquals("推书任务", ShareSDK.lastShare.title);
		assertEquals("任务领取成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("str"));
		assertEquals(1, server.store.count("task_joins", Store.eq("tid", "1", "userid", "7")));
		assertEquals("4", server.store.get("tasks", "1").get("remaining_num"));

		// The same task is offered again. The failure toast, with the join count still 1 (null
		// counts all rows), shows a user joins a task at most once.
		CommonShareActiveActivity again = taskSheet(task);
		again.findViewById(R.id.friend_layout).performClick();
		await(again::isFinishing);
		assertEquals("任务领取失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.count("task_joins", null));
	}

	@Test
	public void pageShareEarnsTheDaysWithdrawalChanceOnce() throws Exception {
		server.store.add("shares", ApiServer.map("type", "2", "itemid", "", "title", "一起读书"));
		String page = server.url() + "/share-index?sid=1";
		GeneralActivity g = Robolectric.buildActivity(GeneralActivity.class,
				new Intent(app, GeneralActivity.class).putExtra("url", page).putExtra("title", "邀请")).setup().get();
		// This screen loads the given url unchanged. GeneralWithoutFreshActivity in JavaScriptTest
		// appends the public args instead.
		assertEquals(page, shadowOf(g.mWebView).getLastLoadedUrl());
		JavaScript js = (JavaScript) shadowOf(g.mWebView).getJavascriptInterface(JavaScript.NAME);

		// Two rounds: the first share earns the withdrawal chance, and the second must earn
		// nothing.
		for (int n = 0; n < 2; n++) {
			js.openShare(); // the page's share button: the share sheet, for a result
			// openShare only starts the sheet for a result, so the test builds that sheet itself
			// from the started intent.
			Intent sheet = shadowOf(g).getNextStartedActivityForResult().intent;
			CommonShareActiveActivity a = Robolectric.buildActivity(CommonShareActiveActivity.class, sheet).setup().get();
			a.findViewById(R.id.qzone_layout).performClick();
			await(a::isFinishing);
			assertEquals("QZone", ShareSDK.lastSharePlatform);
			assertEquals("一起读书", ShareSDK.lastShare.title);
			// Hands the sheet's result back to the web screen as RESULT_OK, as the system would on
			// return.
			shadowOf(g).receiveResult(sheet, Activity.RESULT_OK, shadowOf(a).getResultIntent());
			// The toasts are reset and the dialog count is recorded first, so the await below
			// waits for this round's reaction and not for the previous round's.
			ShadowToast.reset();
			int shown = ShadowDialog.getShownDialogs().size();
			await(() -> ShadowDialog.getShownDialogs().size() > shown || ShadowToast.shownToastCount() > 0);
		}
		// The reward dialog is the first NiftyDialogBuilder among all dialogs shown, which is the
		// one from round one.
		TextView message = (TextView) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NiftyDialogBuilder).findFirst().get()
				.findViewById(R.id.nifty_message);
		assertEquals("今天已获得1次2元提现机会，快去提现吧", message.getText().toString());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast()); // the second share earns nothing
		// Only one share_oks row is stored for user 7 across both rounds.
		assertEquals(1, server.store.count("share_oks", Store.eq("uid", "7")));
	}
}
