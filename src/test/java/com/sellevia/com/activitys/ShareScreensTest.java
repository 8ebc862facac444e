/*
 * Runs the share sheets, the share-link visit and WeChat authorisation against a local ApiServer
 * started for each test. ShareSDK's static fields steer the outcome: completeWith set to a map
 * makes the next share or authorisation complete, null makes it cancel, and lastShare and
 * lastSharePlatform record what was sent. setUp and tearDown reset these fields and the
 * sellevia.api property so no test sees another's state. await drives the main looper while it
 * polls.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.sellevia.com.R;
import com.sellevia.com.listener.OnLoginListener;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Starts a fresh server and sets sellevia.api to its URL; the share links asserted below
		// begin with that URL.
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		ShareSDK.completeWith = null;
		ShareSDK.lastShare = null;
		ShareSDK.lastSharePlatform = null;
	}

	@After
	public void tearDown() {
		ShareSDK.completeWith = null;
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * Polls for up to 10 seconds, idling the main looper before each check so posted callbacks and
	 * replies are applied, and sleeps 20 ms between rounds; a condition still false at the end
	 * fails with "timed out".
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Returns a new HashMap copy of the given key/value pairs, used as the completion data of a
	 * share or login.
	 */
	private static HashMap<String, Object> res(Object... kv) {
		return new HashMap<>(ApiServer.map(kv));
	}

	/** A friend opens the shared link: share-index counts the visit. */
	private void openLink(String link, String sid) throws Exception {
		// Reads the whole response so the request completes before the counts are checked. Exactly
		// one share_visits row and a count of "1" are expected, so a second call with the same sid
		// would fail.
		try (InputStream in = new URL(link).openStream()) {
			in.readAllBytes();
		}
		assertEquals(1, server.store.count("share_visits", Store.eq("sid", sid)));
		assertEquals("1", String.valueOf(server.store.get("shares", sid).get("count")));
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The single shares row, with an empty type, feeds ShareActivity, and mShareTitle turning
	 * non-null, read by reflection, shows its content arrived. With completeWith null the QQ share
	 * is sent but cancels, so the sheet stays. With an empty map the WeChat share completes,
	 * finishing with RESULT_OK and the platform code, and the link for sid 1 counts one visit.
	 */
	@Test
	public void transferShareLoadsContentAndReturnsPlatformOnComplete() throws Exception {
		server.store.add("shares", ApiServer.map("type", "", "itemid", "", "title", "红包来了", "content", "快来抢", "pic", ""));
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
		await(() -> ReflectionHelpers.getField(a, "mShareTitle") != null);

		click(a, R.id.qq_layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("QQ", ShareSDK.lastSharePlatform);
		assertEquals("红包来了", ShareSDK.lastShare.title);
		assertFalse(a.isFinishing()); // cancelled: the sheet stays

		ShareSDK.completeWith = res();
		click(a, R.id.wechat_layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(ShareActivity.PLATFORM_Wechat, shadowOf(a).getResultIntent().getIntExtra("paltform", -1));
		assertEquals(server.url() + "/share-index?sid=1", ShareSDK.lastShare.url);
		openLink(ShareSDK.lastShare.url, "1");
	}

	/**
	 * Two type "8" rows exist; the one whose itemid matches the "42" extra supplies title and
	 * text. The shared text is the content followed by the link, so cutting the content off leaves
	 * the URL of sid 2, the second row.
	 */
	@Test
	public void articleShareGetsItsItemsContent() throws Exception {
		server.store.add("shares", ApiServer.map("type", "8", "itemid", "", "title", "资讯"));
		server.store.add("shares", ApiServer.map("type", "8", "itemid", "42", "title", "第42篇", "content", "好文"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonShareMoreActivity.class);
		i.putExtra("shareType", 8);
		i.putExtra("id", "42");
		CommonShareMoreActivity a = Robolectric.buildActivity(CommonShareMoreActivity.class, i).setup().get();
		assertEquals("分享到", ((TextView) a.findViewById(R.id.title)).getText().toString());

		click(a, R.id.qqzone_layout);
		await(() -> ShareSDK.lastShare != null);
		assertEquals("QZone", ShareSDK.lastSharePlatform);
		assertEquals("第42篇", ShareSDK.lastShare.title);
		assertEquals("好文", ShareSDK.lastShare.text);
		assertFalse(a.isFinishing());

		ShareSDK.completeWith = res();
		click(a, R.id.weibo_layout);
		await(a::isFinishing);
		assertEquals("SinaWeibo", ShareSDK.lastSharePlatform);
		assertEquals(8, shadowOf(a).getResultIntent().getIntExtra("paltform", -1));
		openLink(ShareSDK.lastShare.text.substring("好文".length()), "2");
	}

	/**
	 * The {coinNum} placeholder takes the "500" extra, and the link is appended to the text. A
	 * second activity opened with the same intent sends its Weibo share at once. The server sees
	 * share-get only once across both activities, so the content outlives the first one. Cancel
	 * returns clickCancel true.
	 */
	@Test
	public void withdrawRedPacketShareUsesCoinNumAndCancelReturns() throws Exception {
		server.store.add("shares", ApiServer.map("type", "5", "itemid", "", "title", "提现", "content", "我提现了{coinNum}金币"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareRedPacketActiveActivity.class);
		i.putExtra("fromWithDrawPage", true);
		i.putExtra("coinNum", "500");
		ShareRedPacketActiveActivity a = Robolectric.buildActivity(ShareRedPacketActiveActivity.class, i).setup().get();
		assertEquals("成功分享有机会加快审核哦~", ((TextView) a.findViewById(R.id.title)).getText().toString());

		ShareSDK.completeWith = res();
		click(a, R.id.friend_layout);
		await(a::isFinishing);
		assertEquals("WechatMoments", ShareSDK.lastSharePlatform);
		String link = server.url() + "/share-index?sid=1";
		assertEquals("我提现了500金币" + link, ShareSDK.lastShare.text);
		assertEquals(ShareRedPacketActiveActivity.PLATFORM_Friend, shadowOf(a).getResultIntent().getIntExtra("paltform", -1));

		ShareRedPacketActiveActivity b = Robolectric.buildActivity(ShareRedPacketActiveActivity.class, i).setup().get();
		ShareSDK.completeWith = null;
		click(b, R.id.weibo_layout); // the cached content answers at once
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SinaWeibo", ShareSDK.lastSharePlatform);
		assertFalse(b.isFinishing());
		click(b, R.id.cancel);
		assertTrue(shadowOf(b).getResultIntent().getBooleanExtra("clickCancel", false));
		assertEquals(1, server.calls.stream().filter("share-get"::equals).count());
	}

	/**
	 * The first login, with completeWith null, cancels: it shows the "授权取消" toast and makes no
	 * income-app_bind_weixin call. The second, completing with a unionid, stores the bind for the
	 * session's uid 7 and for no other uid. It also sends the refresh_bind_wechat_action
	 * broadcast, which is what the wait watches for.
	 */
	@Test
	public void wechatAuthBindsOnSignInAndFailsByDefault() throws Exception {
		server.store.add("session", ApiServer.map("uid", "7"));
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<>();
		LocalBroadcastManager.getInstance(act).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction());
			}
		}, new IntentFilter("refresh_bind_wechat_action"));
		OnLoginListener yes = (platform, info) -> true;

		WechatAuth auth = new WechatAuth();
		auth.setOnLoginListener(yes);
		auth.login(act);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls.contains("income-app_bind_weixin"));

		ShareSDK.completeWith = res("unionid", "wx-u1", "nickname", "读者");
		auth = new WechatAuth();
		auth.setOnLoginListener(yes);
		auth.login(act);
		await(() -> !got.isEmpty());
		Map<String, Object> bind = server.store.first("weixin_binds", Store.eq("uid", "7"));
		assertEquals("wx-u1", bind.get("unionid"));
		assertNull(server.store.first("weixin_binds", Store.eq("uid", "8")));
	}
}
