/*
 * Calls the web bridge object exactly as a page script would, on a GeneralWithoutFreshActivity
 * served by a local ApiServer. setUp seeds user 7, logs the same user in and opens the screen. It
 * then runs the main looper so the page load happens, and takes the bridge registered under
 * JavaScript.NAME. Tests then watch the intents started, dialogs, toasts, broadcasts and store
 * rows.
 */
package com.sellevia.com.common;

import static com.sellevia.com.activitys.HireScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.com.R;
import com.sellevia.com.activitys.ApplyAddInGroupActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GeneralWithoutFreshActivity;
import com.sellevia.com.beans.User;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web pages' bridge ("twocloo"): its calls as a page makes them, on a web page screen. */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptTest {

	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	private GeneralWithoutFreshActivity page;
	private JavaScript js;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		server.store.add("users", ApiServer.map("id", "7", "token", "t7", "nickname", "青衫"));
		server.store.add("session", ApiServer.map("uid", "7"));
		User u = new User();
		u.setUid("7");
		u.setToken("t7");
		u.setNickname("青衫");
		BookApp.setUser(u);
		String url = server.url() + "/live-my_list?uid=7";
		page = Robolectric.buildActivity(GeneralWithoutFreshActivity.class,
				new Intent(app, GeneralWithoutFreshActivity.class).putExtra("url", url).putExtra("title", "我的直播")).setup().get();
		// Runs posted main-thread work so the web view has loaded before the url is read.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = page.findViewById(R.id.webview);
		// The screen appends the public args to the url it was given.
		assertEquals(url + CommonUtils.getPublicArgs(page), shadowOf(web).getLastLoadedUrl());
		js = (JavaScript) shadowOf(web).getJavascriptInterface(JavaScript.NAME);
	}

	@After
	public void tearDown() {
		BookApp.cleanUser();
		System.clearProperty("sellevia.api");
		server.stop();
	}

	@Test
	public void goChatOpensTheGroupChatForAMemberAndTheApplicationOtherwise() throws Exception {
		// User 7 is a member of g1 but not of g2, and both groups have joinType "2".
		server.store.add("groups", ApiServer.map("groupid", "g1", "groupname", "书友群", "joinType", "2"));
		server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", "7", "type", "1"));
		server.store.add("groups", ApiServer.map("groupid", "g2", "groupname", "作者群", "joinType", "2"));
		js.goChat("g1", "书友群", "");
		// goChat starts its screen only after a server reply, so the test waits for the intent.
		await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(HWChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("g1", chat.getStringExtra("groupId"));
		assertEquals(2, chat.getIntExtra("chatType", 0));

		js.goChat("g2", "作者群", ""); // not a member, joining needs an admin: the application screen
		await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent apply = shadowOf(page).getNextStartedActivity();
		assertEquals(ApplyAddInGroupActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("g2", apply.getStringExtra("groupid"));
	}

	@Test
	public void liveDelDeletesTheUsersOwnLiveAfterConfirming() throws Exception {
		server.store.add("lives", ApiServer.map("userid", "7", "title", "新书发布"));
		server.store.add("lives", ApiServer.map("userid", "8", "title", "别人的直播"));
		List<String> refreshed = new ArrayList<>();
		// Counts refresh broadcasts, to show which deletes told the list to reload.
		BroadcastUtils.registerBroatcastReceiver(page, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshed.add(intent.getAction());
			}
		}, "refresh_my_video_list_page_action");

		js.liveDel("1");
		// The delete runs only after the confirm button in the dialog is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		await(() -> !refreshed.isEmpty());
		// The first live row is addressed as "1" and belongs to user 7, so it is deleted.
		assertNull(server.store.get("lives", "1"));

		js.liveDel("2");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// Live "2" belongs to user 8: it is refused with a toast, stays in the store and sends no
		// second refresh broadcast.
		await(() -> "只能删除自己的直播".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.count("lives", Store.eq("userid", "8")));
		assertEquals(1, refreshed.size());
	}
}
