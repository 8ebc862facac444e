/*
 * Robolectric tests that drive the flower-giving sheet against a local ApiServer. setUp seeds
 * users 1 and 2 as members of group g1 and logs in user 1 with the token the store holds. Each
 * test builds a SendFlowerView, calls getflowerGoldRatio and waits for isShow, then reads views
 * from the latest dialog's decor view. The tests cover three cases: a sign-in that grants free
 * flowers which are then sent, a sign-in the server refuses, and a remaining balance with a
 * decimal part. tearDown clears the system property and stops the server, so no test sees
 * another's data.
 */
package com.easemob.chatuidemo.widget;

import static com.easemob.chatuidemo.activity.HWChatActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.User;
import com.sellevia.com.listener.SendFlowerSuccessListener;
import com.sellevia.server.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live room's flower sheet: signing in from the sheet gives free flowers, which are sent before any money. */
@RunWith(RobolectricTestRunner.class)
public class SendFlowerViewTest {

	/**
	 * A fresh server for each test, created in setUp and stopped in tearDown.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		// Publishes the server's URL under the sellevia.api system property before any request is
		// made.
		System.setProperty("sellevia.api", server.url());
		// User 1 is the signed-in sender and starts with zero coins.
		server.store.add("users", ApiServer.map("id", "1", "token", "t1", "nickname", "me", "coin", 0));
		server.store.add("users", ApiServer.map("id", "2", "token", "t2", "nickname", "host"));
		// Both users join g1 with type 1; the sign-in request is made for this group.
		for (String u : new String[] { "1", "2" }) {
			server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", u, "type", 1));
		}
		User u = new User();
		u.setUid("1");
		u.setToken("t1");
		// The User's uid and token match the row stored for user 1.
		BookApp.setUser(u);
	}

	@After
	public void tearDown() {
		// Clearing the property together with the server keeps a later test from reaching a
		// stopped server.
		System.clearProperty("sellevia.api");
		server.stop();
	}

	@Test
	public void signInGivesFreeFlowers() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Collects "points:cionNum" for each sendSuccess call, so the test can wait on the send
		// and check its values.
		List<String> sent = new ArrayList<>();
		SendFlowerView v = new SendFlowerView(host, "g1", "2", "", "host", new SendFlowerSuccessListener() {
			public void sendSuccess(String text, int points, String cionNum) {
				sent.add(points + ":" + cionNum);
			}

			public void sendFaile(String text) {
			}
		}, "0");
		// The sheet appears only after the server answers, so the test waits on isShow before
		// looking for the dialog.
		v.getflowerGoldRatio();
		await(v::isShow);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		TextView free = sheet.findViewById(R.id.receive_flower_free);
		// Before sign-in, the free label shows the sign-in prompt and the rule label offers
		// recharging.
		assertEquals("签到得免费礼物", free.getText().toString());
		assertEquals("去充值", ((TextView) sheet.findViewById(R.id.receive_flower_rule)).getText().toString());
		sheet.findViewById(R.id.receive_flower_sgin).performClick();
		// Sign-in is a round trip; once it succeeds, the free label reports 3 flowers and the rule
		// label is emptied.
		await(() -> "可用礼物：3朵花".equals(free.getText().toString()));
		assertEquals("", ((TextView) sheet.findViewById(R.id.receive_flower_rule)).getText().toString());
		sheet.findViewById(R.id.receive_flower_add).performClick();
		// One add click followed by send reports points 1 and cionNum "2" to the listener.
		sheet.findViewById(R.id.receive_flower_send).performClick();
		await(() -> sent.size() == 1);
		assertEquals("1:2", sent.get(0));
		// Of the 3 free flowers, 1 is sent, so the stored group_flowers row keeps free = 2.
		assertEquals(2, server.store.first("group_flowers", null).get("free"));
	}

	@Test
	public void refusedSignInGivesNoFreeFlowers() throws Exception {
		// Overrides the group-sign handler with code "0" and a message, which the sheet shows as a
		// toast.
		server.on("group-sign", r -> ApiServer.map("code", "0", "msg", "你不在群中"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener is null because a refused sign-in never sends anything.
		SendFlowerView v = new SendFlowerView(host, "g1", "2", "", "host", null, "0");
		v.getflowerGoldRatio();
		await(v::isShow);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		sheet.findViewById(R.id.receive_flower_sgin).performClick();
		await(() -> "你不在群中".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, both labels keep their pre-sign-in text.
		assertEquals("签到得免费礼物", ((TextView) sheet.findViewById(R.id.receive_flower_free)).getText().toString());
		assertEquals("去充值", ((TextView) sheet.findViewById(R.id.receive_flower_rule)).getText().toString());
	}

	@Test
	public void balanceWithADecimalPartOpensTheSheet() throws Exception {
		// With price "100" and remain "150.5", the recharge label reads 1.505元, which is 150.5 /
		// 100.
		server.on("groupflower-show", r -> ApiServer.ok("list", ApiServer.map("price", "100", "freeNum", "0", "remain", "150.5", "isSign", "1")));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SendFlowerView v = new SendFlowerView(host, "g1", "2", "", "host", null, "1");
		v.getflowerGoldRatio();
		await(v::isShow);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("充值：1.505元", ((TextView) sheet.findViewById(R.id.recharge)).getText().toString());
	}
}
