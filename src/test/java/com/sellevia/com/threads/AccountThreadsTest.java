/*
 * Runs the account threads with ThreadTestBase.run, which gives the Message the thread sent to the
 * handler. Each test checks the message's what together with the user kept in BookApp and the rows
 * on the local server.
 */
package com.sellevia.com.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.Util;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountThreadsTest extends ThreadTestBase {

	@Test
	public void loginSignsInOrTellsTheWrongPassword() throws Exception {
		// The stored hash is Util.md5 of the password, so only "pw" matches. "nope" gives what 3
		// and no user, and "pw" gives what 1 and the server's token.
		user("3", "username", "amy", "passwdhash", Util.md5("pw"));
		BookApp.setUser(null);
		assertEquals(3, run(new LoginThread(activity, "amy", "nope", handler)).what);
		assertNull(BookApp.getUser_2());
		assertEquals(1, run(new LoginThread(activity, "amy", "pw", handler)).what);
		assertEquals("3", BookApp.getUser_2().getUid());
		assertEquals(server.store.get("users", "3").get("token"), BookApp.getUser_2().getToken());
	}

	@Test
	public void registeringSignsInOnceANameIsFree() throws Exception {
		assertEquals(1, run(new RegistThread(activity, "bob", "pw", "138", handler, "Bob", null)).what);
		Map<String, Object> u = server.store.first("users", Store.eq("username", "bob"));
		assertEquals(Util.md5("pw"), u.get("passwdhash"));
		assertEquals(u.get("id"), BookApp.getUser_2().getUid());
		assertEquals(u.get("id"), LocalStore.getLastUid(activity));
		// A second registration with the same username is expected to send no message and to show
		// a toast instead.
		assertNull(run(new RegistThread(activity, "bob", "pw2", "139", handler, "Bob2", null)));
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userInfoIsRefreshed() throws Exception {
		user("4", "token", "t4", "nickname", "Ann");
		SyncUserInfoThread sync = new SyncUserInfoThread(activity, handler, "4", "t4");
		assertEquals(1, run(sync).what);
		assertEquals("1", sync.userinfo.getCode());
		// An unknown uid gives what 0. UserInfoNewThread reports success as what 10 rather than 1.
		assertEquals(0, run(new SyncUserInfoThread(activity, handler, "99", "t")).what);
		UserInfoNewThread info = new UserInfoNewThread(activity, handler, "4", "t4", 0);
		assertEquals(10, run(info).what);
		assertEquals("1", info.userinfo.getCode());
	}

	@Test
	public void newestVersionIsChecked() throws Exception {
		server.store.add("versions", ApiServer.map("versioncode", "40", "isforce", "1", "appurl", "http://a/40.apk"));
		server.store.add("versions", ApiServer.map("versioncode", "38", "isforce", "0", "appurl", "http://a/38.apk"));
		// The version with the higher code, 40, wins even though it was added first, and its
		// isforce "1" becomes true.
		BanbenxinThread t = new BanbenxinThread(activity, handler);
		assertEquals(1, run(t).what);
		assertEquals(40, t.bbxx.getVersionCode());
		assertEquals(true, t.bbxx.getIsforce());
	}

	@Test
	public void startAndSignInAreReported() throws Exception {
		user("4", "token", "t4");
		BookApp.setUser(null);
		// With no user signed in, the start row gets uid "0". SendLogRegInfo writes to the
		// feedbacks table and stores its last argument as type.
		run(new SendActiveThread(activity));
		Map<String, Object> start = server.store.first("starts", null);
		assertEquals("0", start.get("uid"));
		assertEquals("android", start.get("ct"));
		run(new SendLogRegInfo(activity, "4", "t4", 2));
		Map<String, Object> f = server.store.first("feedbacks", null);
		assertEquals(Arrays.asList("4", "2", "android"), Arrays.asList(f.get("uid"), f.get("type"), f.get("ct")));
	}
}
