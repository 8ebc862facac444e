/*
 * Starts a fresh ApiServer before each test and points the app at it in two ways: the sellevia.api
 * system property and a process-wide ProxySelector. It then seeds the users and group g1 and signs
 * user 1 in, both in BookApp and in TIMManager. After each test it clears the property, puts the
 * old selector back and stops the server. Subclasses seed and inspect rows through st, add g1
 * members with member(), and use await or awaitReplies to pump the main looper until async replies
 * have been handled.
 */
package com.sellevia.com.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.beans.User;
import com.sellevia.server.ApiServer;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.sellevia.server.Store;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group screens' tests: the local server with user "1" (signed in, token "t"), users "5" and "6", and group g1 owned by "2". */
public abstract class GroupTestBase {

	/**
	 * A new server is started for every test, so rows never carry over from one test to the next.
	 */
	protected ApiServer server;
	protected Store st;
	/**
	 * The selector that was in place before setUp; stopServer puts it back so later tests in the
	 * same JVM are not routed to a stopped server.
	 */
	private ProxySelector proxies;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer().start();
		st = server.store;
		System.setProperty("sellevia.api", server.url());
		// the settings screens call their own OkHttpClient, which the sellevia.api setting does not reach: the local server is its proxy
		proxies = ProxySelector.getDefault();
		// The port comes from the server's own URL, so requests to any other host are sent to the
		// local server acting as an HTTP proxy.
		final Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", new URL(server.url()).getPort()));
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : local);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// Reset before login so that TIM state from an earlier test, such as black lists or
		// receive options, does not leak into this one.
		TIMManager.getInstance().reset();
		st.add("users", ApiServer.map("id", "1", "token", "t", "nickname", "我", "coin", "500"));
		st.add("users", ApiServer.map("id", "2", "token", "t2", "nickname", "吧主"));
		st.add("users", ApiServer.map("id", "5", "nickname", "小梅"));
		st.add("users", ApiServer.map("id", "6", "nickname", "阿竹"));
		st.add("groups", ApiServer.map("id", "g1", "groupid", "g1", "groupname", "书友吧", "adminid", "2", "joinType", "0", "desc", "一起读书"));
		// The BookApp user has the same id and token "t" as users row 1, so the server accepts the
		// requests it signs.
		BookApp.setUser(JsonUtils.fromJson("{\"userid\":\"1\",\"uid\":\"1\",\"token\":\"t\",\"nickname\":\"我\"}", User.class));
		TIMUser me = new TIMUser();
		me.setIdentifier("1");
		// The login callbacks are empty and nothing waits on them.
		TIMManager.getInstance().login(0, me, "sig", new TIMCallBack() {
			public void onError(int code, String desc) {
			}

			public void onSuccess() {
			}
		});
	}

	@After
	public void stopServer() {
		System.clearProperty("sellevia.api");
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	protected void member(String uid, int type) {
		// Both times are fixed at 100; the type value is stored as a number.
		st.add("group_users", ApiServer.map("groupid", "g1", "userid", uid, "type", type, "addGroup_time", 100, "activeGroup_time", 100));
	}

	protected static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Runs the main looper (moving the clock on) until done, for up to about 15 s. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Checks the condition only after each idle, so even a condition that is already true
		// costs one 50 ms looper step; each loop also sleeps 25 ms of real time so server threads
		// can answer.
		for (int n = 0; n < 600; n++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until each request sent through OkHttpClientManager is answered and its reply handled on the main thread. */
	public static void awaitReplies() throws Exception {
		// Reflection reads the private mOkHttpClient field, so renaming that field breaks this
		// helper.
		Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
		client.setAccessible(true);
		Dispatcher d = ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).getDispatcher();
		// Zero running plus zero queued calls means every request sent so far has been answered.
		await(() -> d.getRunningCallCount() + d.getQueuedCallCount() == 0);
		// One more idle runs the reply callbacks that were posted after the last call ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Whether the test has shown toast s (another reply's toast may come after it). */
	protected static boolean toasted(String s) {
		return ShadowToast.showedToast(s);
	}

	/** Clicks "确定" of the latest NiftyDialog. */
	protected static void confirm() {
		// getLatestDialog returns the most recent dialog; if no dialog was ever shown, the
		// findViewById call fails.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.nifty_button1).performClick();
	}
}
