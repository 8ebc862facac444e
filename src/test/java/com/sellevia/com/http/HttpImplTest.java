/*
 * Every test starts a fresh ApiServer, puts its URL in the sellevia.api property, and builds a
 * plain Activity to pass as the context argument most HttpImpl calls take. Assertions read both
 * the parsed replies and the rows the server left in its Store. signedIn seeds a user and a
 * session row for calls that act as the current user. fields turns returned beans into Gson trees
 * so values can be read by JSON field name.
 */
package com.sellevia.com.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.JsonToBean;
import com.sellevia.com.common.Util;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each group of HttpImpl's calls, made as its callers make them, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class HttpImplTest {

	private ApiServer server;
	private Activity act;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * Serialises the bean with default Gson naming, so the keys are the bean's field names.
	 */
	private static JsonObject fields(Object bean) {
		return new Gson().toJsonTree(bean).getAsJsonObject();
	}

	/**
	 * kv becomes the user row, with id forced to uid even if kv names one. The session row with
	 * that uid marks the user as signed in.
	 */
	private void signedIn(String uid, Object... kv) {
		Map<String, Object> u = ApiServer.map(kv);
		u.put("id", uid);
		server.store.add("users", u);
		server.store.add("session", ApiServer.map("uid", uid));
	}

	@Test
	public void account() throws Exception {
		// Registration must answer code "1", and the Store keeps only the md5 hash of "pw" under
		// passwdhash.
		User reg = JsonToBean.JsonToUser(HttpImpl.regist(act, "reader", "pw", "13800000000", "读者"));
		assertEquals("1", reg.getCode());
		assertEquals(Util.md5("pw"), server.store.get("users", reg.getUid()).get("passwdhash"));
		// A wrong password answers code "3" and an unknown user code "2".
		assertEquals("3", JsonToBean.JsonToUser(HttpImpl.login(act, "reader", "nope", false)).getCode());
		assertEquals("2", JsonToBean.JsonToUser(HttpImpl.login(act, "nobody", "pw", false)).getCode());
		User in = JsonToBean.JsonToUser(HttpImpl.login(act, "reader", "pw", false));
		assertEquals(User.LOGIN_SUCCESS, in.getCode());
		assertEquals(reg.getUid(), in.getUid());
		// Each login issues a fresh token for the same uid, and the session row names the user who
		// logged in.
		assertNotEquals(reg.getToken(), in.getToken());
		assertEquals(reg.getUid(), server.store.first("session", null).get("uid"));

		// Changing the password makes "pw2" the one to use; the test logs in again to get a
		// current token.
		assertEquals("1", HttpImpl.updatePass(act, in.getUid(), "pw", "pw2", in.getToken()).getString("code"));
		in = JsonToBean.JsonToUser(HttpImpl.login(act, "reader", "pw2", false));
		assertEquals("1", HttpImpl.editprofile(act, "新名", "1", in.getUid(), in.getToken(), null, null, null, null, "简介", null, null, null).getString("code"));
		assertEquals("新名", JsonToBean.JsonToUser(HttpImpl.syncUserInfo(act, in.getUid(), in.getToken())).getNickname());
		// A token that is not current answers code "4" instead of the profile.
		assertEquals("4", JsonToBean.JsonToUser(HttpImpl.syncUserInfo(act, in.getUid(), "old")).getCode());
		assertEquals("1", HttpImpl.getUsercenterdatas(act, in.getUid(), in.getToken(), 0).getCode());
		assertEquals("1", HttpImpl.syncUserInfoNew(act, in.getUid(), in.getToken()).getCode());
		assertEquals("1", HttpImpl.getBindMobile(act, in.getUid(), in.getToken()).getString("is_bind"));

		// ANDROID_ID is set first because oneKeyRegist and sendHardInfo must resolve to the same
		// guest uid for this device.
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		User guest = JsonToBean.JsonToUser(HttpImpl.oneKeyRegist(act));
		assertEquals("1", guest.getCode());
		assertEquals(guest.getUid(), JsonToBean.JsonToUser(HttpImpl.sendHardInfo(act)).getUid());
		// After the guest calls, the session row names the guest.
		assertEquals(guest.getUid(), server.store.first("session", null).get("uid"));
	}

	@Test
	public void startUp() throws Exception {
		// Empty strings and a null argument are accepted, and the install row stores the model
		// under body.
		assertTrue(HttpImpl.sendPhoneInfoInstall(act, "1080x1920", "model", "", "", "5", "a03", "android", null, "0"));
		assertEquals("model", server.store.first("installs", null).get("body"));
		Map<String, String> active = new HashMap<String, String>();
		active.put("imei", "device-1");
		active.put("uid", "0");
		// sendActiveCount returns nothing, so its effect is checked through the starts row.
		HttpImpl.sendActiveCount(active);
		assertEquals("device-1", server.store.first("starts", null).get("imei"));

		server.store.add("notices", ApiServer.map("title", "新版本", "content", "更新了", "url", "http://n"));
		assertEquals("新版本", fields(HttpImpl.noticeCheck(act)).get("title").getAsString());
		// The returned row is kept for its generated id, which the click statistics below refer
		// to.
		Map<String, Object> ad = server.store.add("ads", ApiServer.map("place", "list", "title", "广告", "pic", "http://p"));
		server.store.add("ads", ApiServer.map("place", "landing", "type", "1", "pic", "http://l"));
		// The ad placed at "list" is returned by getAdInfo, while the landing ad of type "1" is
		// returned by getAdPicUrl.
		assertEquals("广告", HttpImpl.getAdInfo(act, "a03", "android", "1.0", "").getJSONArray("list").getJSONObject(0).getString("title"));
		assertEquals("http://l", HttpImpl.getAdPicUrl(act, "a03", "1.0", "5", "", "1").getJSONArray("list").getJSONObject(0).getString("pic"));
		// One click by user 7 must give a clicks count of "1" and exactly one ad_clicks row for
		// that ad and user.
		assertEquals("1", HttpImpl.sendAdStatistic(act, (String) ad.get("id"), "a03", "7").getString("clicks"));
		assertEquals(1, server.store.count("ad_clicks", Store.eq("ad_id", ad.get("id"), "userid", "7")));

		server.store.add("help_info", ApiServer.map("qq", "10001", "tel", "400", "email", "a@b"));
		assertEquals("10001", fields(HttpImpl.aboutMe()).get("qq").getAsString());
		server.store.add("articles", ApiServer.map("articleid", "a2", "title", "书", "lastchapter", "第9章"));
		// Of the ids a1 and a2 only a2 exists, so the list holds one book with its lastchapter.
		JSONArray books = HttpImpl.updateInfo(act, "a1,a2").getJSONArray("list");
		assertEquals(1, books.length());
		assertEquals("第9章", books.getJSONObject(0).getString("lastchapter"));
	}

	@Test
	public void feedback() throws Exception {
		// The int type 1 is stored as the string "1"; the model becomes body and the device id
		// becomes contact.
		HttpImpl.sendPhoneInfoFeedBack(act, "7", "t7", "1080x1920", "model", "device-1", "360", 1, "a03", "android");
		Map<String, Object> f = server.store.first("feedbacks", null);
		assertEquals("7", f.get("uid"));
		assertEquals("1", f.get("type"));
		assertEquals("model", f.get("body"));
		assertEquals("device-1", f.get("contact"));
	}

	@Test
	public void recharge() throws Exception {
		User u = new User();
		u.setUid("7");
		u.setToken("t7");
		// getRechargeChannle takes only a uid, so the app user 7 with token t7 is set before it is
		// called.
		BookApp.setUser(u);
		Map<Integer, String> channels = HttpImpl.parseRechargeChannel(HttpImpl.getRechargeChannleList(act, "7", "t7"));
		// parseRechargeChannel keys channels by index, and each value is the name and start URL
		// joined by a comma.
		assertEquals("支付宝充值," + server.url() + "/alipay-start", channels.get(0));
		assertEquals(channels, HttpImpl.getRechargeChannle(act, "7"));
		JsonObject order = fields(HttpImpl.alipayApp("7", 12.5));
		assertEquals("1", order.get("code").getAsString());
		Map<String, Object> o = server.store.get("recharge_orders", order.get("orderid").getAsString());
		// The amount 12.5 is stored as the whole number 1250, a hundred times the argument, with
		// status "0" for a new order.
		assertEquals(1250, o.get("money"));
		assertEquals("0", o.get("status"));
	}

	@Test
	public void groupDynamic() throws Exception {
		signedIn("7", "nickname", "群主");
		File pic = new File(Files.createTempDirectory("up").toFile(), "a.jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		// The reply's list carries the publisher's nickname taken from user 7's row.
		JSONObject json = HttpImpl.publishGroupActivities(act, null, "g1", "读书会", "一起读", "100", "200", pic, "1", null, "2");
		assertEquals("1", json.getString("code"));
		assertEquals("群主", json.getJSONObject("list").getString("nickname"));
		Map<String, Object> d = server.store.first("group_dynamics", Store.eq("easemob_group_id", "g1"));
		assertEquals("读书会", d.get("title"));
		assertEquals("7", d.get("userid"));
		// The stored image path keeps the uploaded file's name at its end.
		assertTrue(((String) d.get("image")).endsWith("a.jpg"));
	}

	@Test
	public void task() throws Exception {
		// User 7 starts with 10000 coins; posting the task must leave 5000.
		signedIn("7", "coin", 10000);
		JSONObject json = HttpImpl.postTask(act, "0", "2", "1", "50", "b1", "书名", "http://pic", "作者", "http://book", null, null, null, "0", "");
		assertEquals("1", json.getString("code"));
		Map<String, Object> t = server.store.get("tasks", json.getString("id"));
		assertEquals("b1", t.get("bookid"));
		assertEquals("50", t.get("total_num"));
		assertEquals(5000, server.store.get("users", "7").get("coin"));
	}
}
