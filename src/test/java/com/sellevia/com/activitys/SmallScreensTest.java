/*
 * Drives several small Android screens under Robolectric against a local ApiServer and checks what
 * each one shows, sends back to its caller or writes to the server's store. Before every test,
 * setUp starts the server, points the "sellevia.api" system property at it and saves a signed-in
 * user with userid 1 in the "user_pref" preferences; tearDown undoes both. Screens are built
 * through open(), which runs them to the resumed state. Anything loaded from the server arrives
 * asynchronously, so those checks wait through ShareScreensTest.await before they assert.
 */
package com.sellevia.com.activitys;

import static com.sellevia.com.activitys.ShareScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.http.HttpComm;
import com.sellevia.pay.Billing;
import com.sellevia.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About us, the plain web page, the photo preview, the group vote and recharge, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

	private ApiServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test gives every test an empty store, so rows added in one test never
		// leak into another.
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the signed-in user is already stored before any screen
		// is built and reads it.
		app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit()
				.putString("cur_login_user", "{\"userid\":\"1\",\"token\":\"t\"}").commit();
	}

	@After
	public void tearDown() {
		// The property is cleared before the server stops, so no later code is pointed at a
		// stopped server through it.
		System.clearProperty("sellevia.api");
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setClass lets callers pass a bare Intent or one they got back from another screen; setup()
	 * takes the activity through create, start and resume before it is returned.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * A missing user row counts as 0 coins. The stored value is parsed through String.valueOf, so
	 * an Integer or a String "coin" both work.
	 */
	private int coin(String uid) {
		Map<String, Object> u = server.store.get("users", uid);
		return u == null ? 0 : Integer.parseInt(String.valueOf(u.get("coin")));
	}

	@Test
	public void aboutUsShowsTheVersionAndTheContactInfo() throws Exception {
		server.store.add("help_info", ApiServer.map("qq", "800012345", "tel", "400-100-2000"));
		AboutUsActivity a = open(AboutUsActivity.class, new Intent());
		assertTrue(text(a, R.id.about_version).endsWith("V3.7.0"));
		// The version is checked at once, but the contact lines depend on the help_info row
		// fetched after the screen opens, so the test waits for the QQ line first.
		await(() -> text(a, R.id.about_qq).equals("客服QQ：800012345"));
		assertEquals("客服电话：400-100-2000", text(a, R.id.about_tel));
		assertEquals(android.view.View.GONE, a.findViewById(R.id.about_email).getVisibility());
	}

	@Test
	public void normalWebViewLoadsTheUrlItsCallerSends() {
		NormalWebViewActivity a = open(NormalWebViewActivity.class, new Intent().putExtra("url", "http://book.example/b/1"));
		assertEquals("http://book.example/b/1", shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		// Without a "url" extra the screen is expected to close itself straight away.
		assertTrue(open(NormalWebViewActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void photoPreviewAnswersThePictureAndTheOriginalFlag() throws Exception {
		File f = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 40x30 PNG on disk lets the preview decode an actual file rather than a
			// missing path.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PhotoPreviewActivity a = open(PhotoPreviewActivity.class, new Intent().putExtra("photo_url", f.getAbsolutePath()));
		assertNotNull(((ImageView) a.findViewById(R.id.photo)).getDrawable());
		// Ticking "pic_org" before "send" is what makes the result carry pic_org=true.
		a.findViewById(R.id.pic_org).performClick();
		a.findViewById(R.id.send).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(f.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("filePath"));
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("pic_org", false));
	}

	@Test
	public void voteShowsItsOptionsWithCountsAndAVoteRecountsThem() throws Exception {
		server.store.add("session", ApiServer.map("uid", "5"));
		Map<String, String> p = new HashMap<>();
		p.put("easemob_group_id", "g1");
		p.put("title", "下周更新几章");
		p.put("text", "[\"三章\",\"五章\",\"七章\"]");
		// finishTime is in epoch seconds, one hour from now, so the vote is still open when the
		// screen loads.
		p.put("finishTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
		p.put("type", "2");
		p.put("voteType", "1");
		// The vote is created through the same HTTP call the app makes, so the stored post has
		// whatever shape the server's add_group_dynamic route gives it, and the test reads its id
		// from list.dynamicId.
		String reply = HttpComm.post("http://app.reader.example/posts-add_group_dynamic?appid=1&easemob_group_id=g1&type=2", p, null);
		String id = new JSONObject(reply).getJSONObject("list").getString("dynamicId");
		// A vote already cast by user 9 for option 1 is why the second box reads "五章  1票" before
		// user 1 votes.
		server.store.add("group_votes", ApiServer.map("dynamicId", id, "userid", "9", "option", "1"));

		GroupVoteDetailActivity a = open(GroupVoteDetailActivity.class, new Intent().putExtra("groupId", "g1").putExtra("dynamicId", id));
		LinearLayout options = (LinearLayout) a.findViewById(R.id.vote_options);
		await(() -> options.getChildCount() == 3);
		assertEquals("下周更新几章", text(a, R.id.vote_title));
		assertEquals("五章  1票", ((CheckBox) options.getChildAt(1)).getText().toString());
		options.getChildAt(2).performClick();
		options.getChildAt(0).performClick();
		// Ticking option 0 after option 2 leaves option 2 unticked, so only one option can be
		// chosen at a time.
		assertFalse(((CheckBox) options.getChildAt(2)).isChecked());
		a.findViewById(R.id.vote_submit).performClick();
		await(() -> ((CheckBox) options.getChildAt(0)).getText().toString().equals("三章  1票"));
		assertEquals("已投票", text(a, R.id.vote_submit));
		assertFalse(a.findViewById(R.id.vote_submit).isEnabled());
		// Exactly one stored vote from user 1 for option 0 shows that submit sent the final choice
		// and only one vote.
		assertEquals(1, server.store.count("group_votes", r -> "1".equals(r.get("userid")) && "0".equals(r.get("option"))));
	}

	@Test
	public void rechargeIsUnpaidByDefaultAndAddsNoCoins() throws Exception {
		RechargeWayActivity way = open(RechargeWayActivity.class, new Intent());
		ListView list = (ListView) way.findViewById(R.id.recharge_way_list);
		await(() -> list.getAdapter().getCount() == 3);
		// Position 0 of the three ways is the one that leads to RechargeAlipayActivity with
		// channel 1.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(way).getNextStartedActivity();
		assertEquals(RechargeAlipayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("latestchannel", 0));

		RechargeAlipayActivity a = open(RechargeAlipayActivity.class, next);
		((EditText) a.findViewById(R.id.recharge_money)).setText("50");
		a.findViewById(R.id.recharge_pay).performClick();
		await(() -> text(a, R.id.recharge_state).equals("支付未完成，未充值"));
		assertFalse(a.isFinishing());
		// No users row exists in this test, so this 0 comes from coin()'s missing-row branch.
		assertEquals(0, coin("1"));
		// The order is still created and stored with status "0" even though nothing was paid.
		assertEquals("0", server.store.get("recharge_orders", "1").get("status"));
	}

	@Test
	public void rechargeCreditsTheCoinsOnlyWhenPaid() throws Exception {
		server.store.add("users", ApiServer.map("id", "1", "coin", 100));
		// Billing.payNext() is called before pay is clicked, so the payment made on that click is
		// expected to come back paid.
		Billing.payNext();
		RechargeWechatpayActivity a = open(RechargeWechatpayActivity.class, new Intent().putExtra("latestchannel", 6));
		((EditText) a.findViewById(R.id.recharge_money)).setText("30");
		a.findViewById(R.id.recharge_pay).performClick();
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The user starts with 100 coins, and paying 30 brings this to 3100, so 3000 coins are
		// credited: 100 per unit paid.
		assertEquals(3100, coin("1"));
		// a second report of the paid order credits nothing more
		Billing.payNext();
		// The order's stored key is sent again on a second notify. Billing reports it as PAID, but
		// the balance must stay at 3100.
		assertEquals(Billing.PAID, Billing.pay(server.url() + "/pay-notify?orderid=1&key=" + server.store.get("recharge_orders", "1").get("key")));
		assertEquals(3100, coin("1"));
	}
}
