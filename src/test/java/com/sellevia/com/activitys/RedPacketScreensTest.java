/*
 * Drives the red-packet screens against the base class's server. The group screen holds luck,
 * command and question fragments that share one count field; the chat screen sends to a single
 * user; the result page reads a stored packet and its grabs. Amounts are typed in yuan and stored
 * in coins at 100 per yuan, so 3.5 yuan becomes 350 coins and leaves 650 of 1000. A send either
 * finishes the screen with RESULT_OK and packet extras for the caller, or shows a toast and writes
 * nothing.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.fragment.SendCommandRedPacketFragment;
import com.sellevia.com.fragment.SendLuckRedPacketFragment;
import com.sellevia.com.fragment.SendQARedPacketFragment;
import com.sellevia.server.ApiServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending red packets to a group (luck, command, question) and to a user, and a group packet's result page. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest extends AuthTaskSupport {

	@Before
	public void group() {
		// User 1 starts every test with 1000 coins, that is 10 yuan; the balance checks are
		// measured against this.
		server.store.set("users", r -> "1".equals(r.get("id")), ApiServer.map("coin", 1000));
		server.store.add("users", ApiServer.map("id", "2", "nickname", "乙"));
		server.store.add("groups", ApiServer.map("groupid", "g1"));
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setClass keeps the extras already put on i and only sets the component.
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * Returns the view of the first attached fragment of class c, and fails the test with the
	 * class name when none is attached.
	 */
	private static View page(GroupSendRedpacketActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(c.getSimpleName());
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/**
	 * gold_count takes the yuan amount and redpacket_count the number of shares; recharge is the
	 * send button on every page.
	 */
	private static void send(View page, String gold, String count) {
		type(page, R.id.gold_count, gold);
		type(page, R.id.redpacket_count, count);
		page.findViewById(R.id.recharge).performClick();
	}

	private int coin(String uid) {
		// Parsing the string form reads the coin whether the store holds it as a number or as
		// text.
		return Integer.parseInt(String.valueOf(server.store.get("users", uid).get("coin")));
	}

	@Test
	public void luckPacketIsSentToTheGroupAndReturned() throws Exception {
		GroupSendRedpacketActivity a = open(GroupSendRedpacketActivity.class, new Intent().putExtra("groupid", "g1"));
		View luck = page(a, SendLuckRedPacketFragment.class);
		send(luck, "3.5", "2");
		await(a::isFinishing);
		Map<String, Object> b = server.store.get("bonus", "1");
		assertEquals("g1", b.get("to"));
		// 3.5 yuan is stored as 350 coins, and num is the typed share count.
		assertEquals(350, b.get("coinNum"));
		assertEquals(2, b.get("num"));
		assertEquals(650, coin("1"));
		// The caller gets the bonus id, the amount in coins, a group packet type and the default
		// greeting, since none was typed.
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", result.getStringExtra("bonusId"));
		assertEquals("350", result.getStringExtra("rewardValue"));
		assertEquals("2", result.getStringExtra("groupHBTYPE"));
		assertEquals("恭喜发财，大吉大利", result.getStringExtra("rewardText"));
	}

	@Test
	public void countTypedAfterTheScreenIsRecreatedReachesTheOtherPages() throws Exception {
		ActivityController<GroupSendRedpacketActivity> c = Robolectric.buildActivity(GroupSendRedpacketActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupSendRedpacketActivity.class).putExtra("groupid", "g1")).setup();
		// Recreating destroys and rebuilds the screen with restored fragments. A count typed
		// afterward on the luck page must still be copied to the other two pages.
		c.recreate();
		type(page(c.get(), SendLuckRedPacketFragment.class), R.id.redpacket_count, "4");
		assertEquals("4", ((TextView) page(c.get(), SendCommandRedPacketFragment.class).findViewById(R.id.redpacket_count)).getText().toString());
		assertEquals("4", ((TextView) page(c.get(), SendQARedPacketFragment.class).findViewById(R.id.redpacket_count)).getText().toString());
	}

	@Test
	public void packetAmountAndCountAreChecked() throws Exception {
		GroupSendRedpacketActivity a = open(GroupSendRedpacketActivity.class, new Intent().putExtra("groupid", "g1"));
		View luck = page(a, SendLuckRedPacketFragment.class);
		// An empty amount is refused on the client before any request.
		send(luck, "", "2");
		awaitToast("红包个数或者金额不能为空");
		// "5." is refused as malformed.
		send(luck, "5.", "2");
		awaitToast("请输入正确的金额或者个数");
		// 12345678 yuan is above the client's upper limit.
		send(luck, "12345678", "2");
		awaitToast("金额太大了请联系客服");
		// more shares than cents, and more than the balance: the server refuses both
		send(luck, "0.01", "5");
		awaitToast("红包金额或个数不对");
		send(luck, "20", "2");
		awaitToast("余额不足");
		// With no logged-in user, the next send stops with a sign-in toast.
		BookApp.cleanUser();
		send(luck, "1", "1");
		awaitToast("请先登录");
		// None of the six attempts stored a packet or moved coins.
		assertFalse(a.isFinishing());
		assertEquals(0, server.store.count("bonus", null));
		assertEquals(1000, coin("1"));
	}

	@Test
	public void commandPacketNeedsItsCommand() throws Exception {
		GroupSendRedpacketActivity a = open(GroupSendRedpacketActivity.class, new Intent().putExtra("groupid", "g1"));
		a.findViewById(R.id.command_redpacket).performClick();
		View command = page(a, SendCommandRedPacketFragment.class);
		send(command, "2", "2");
		// 2 yuan in two shares passes the amount checks, so the missing command is the only error.
		awaitToast("口令不能为空！");
		type(command, R.id.command, "芝麻开门");
		command.findViewById(R.id.recharge).performClick();
		await(a::isFinishing);
		// The command packet is stored with type "4", and the command doubles as the greeting
		// returned to the caller.
		assertEquals("4", server.store.get("bonus", "1").get("type"));
		assertEquals("芝麻开门", server.store.get("bonus", "1").get("answer"));
		assertEquals("芝麻开门", shadowOf(a).getResultIntent().getStringExtra("rewardText"));
	}

	@Test
	public void questionPacketNeedsQuestionAndAnswer() throws Exception {
		GroupSendRedpacketActivity a = open(GroupSendRedpacketActivity.class, new Intent().putExtra("groupid", "g1"));
		a.findViewById(R.id.qa_redpacket).performClick();
		View qa = page(a, SendQARedPacketFragment.class);
		send(qa, "3", "3");
		awaitToast("问题不能为空！");
		type(qa, R.id.question, "主角叫什么");
		qa.findViewById(R.id.recharge).performClick();
		awaitToast("答案不能为空！");
		// multiple choice: every option filled, one chosen
		qa.findViewById(R.id.type_chose).performClick();
		// answer_container holds one row per option, each with an answer_item field and a selected
		// control.
		android.widget.LinearLayout options = qa.findViewById(R.id.answer_container);
		((EditText) options.getChildAt(0).findViewById(R.id.answer_item)).setText("林动");
		((EditText) options.getChildAt(1).findViewById(R.id.answer_item)).setText("萧炎");
		qa.findViewById(R.id.recharge).performClick();
		// Options that are filled in but not chosen are refused.
		awaitToast("请选择答案！");
		options.getChildAt(1).findViewById(R.id.selected).performClick();
		qa.findViewById(R.id.recharge).performClick();
		await(a::isFinishing);
		Map<String, Object> b = server.store.get("bonus", "1");
		assertEquals("5", b.get("type"));
		assertEquals("主角叫什么", b.get("question"));
		// The chosen option becomes the answer, and all options are stored as a JSON array that is
		// also returned in bonus_option.
		assertEquals("萧炎", b.get("answer"));
		assertEquals("[\"林动\",\"萧炎\"]", b.get("option"));
		assertEquals("[\"林动\",\"萧炎\"]", shadowOf(a).getResultIntent().getStringExtra("bonus_option"));
	}

	@Test
	public void questionPacketSendsALargeAmountInFull() throws Exception {
		// 100000000 coins is 1,000,000 yuan, enough for the 300000 yuan sent below.
		server.store.set("users", r -> "1".equals(r.get("id")), ApiServer.map("coin", 100000000));
		GroupSendRedpacketActivity a = open(GroupSendRedpacketActivity.class, new Intent().putExtra("groupid", "g1"));
		a.findViewById(R.id.qa_redpacket).performClick();
		View qa = page(a, SendQARedPacketFragment.class);
		type(qa, R.id.question, "主角叫什么");
		// In the default question mode the answer comes from the single type_qa_answer field.
		type(qa, R.id.type_qa_answer, "林动");
		send(qa, "300000", "3");
		await(a::isFinishing);
		// 300000 × 100 = 30000000 coins. The amount is checked both in the store and in
		// rewardValue, so it must arrive whole at each.
		assertEquals(30000000, server.store.get("bonus", "1").get("coinNum"));
		assertEquals("30000000", shadowOf(a).getResultIntent().getStringExtra("rewardValue"));
	}

	@Test
	public void chatPacketGoesToTheUserAfterItsChecks() throws Exception {
		ChatHongbaoActivity a = open(ChatHongbaoActivity.class, new Intent().putExtra("toUserid", "2"));
		EditText money = a.findViewById(R.id.edit);
		a.findViewById(R.id.sendBtn).performClick();
		awaitToast("请输入金额数");
		money.setText("0");
		a.findViewById(R.id.sendBtn).performClick();
		awaitToast("金额不能为0");
		// 123456 yuan opens a dialog instead of sending, and no packet is stored yet.
		money.setText("123456");
		a.findViewById(R.id.sendBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, server.store.count("bonus", null));
		money.setText("1.5");
		a.findViewById(R.id.sendBtn).performClick();
		await(a::isFinishing);
		assertEquals("2", server.store.get("bonus", "1").get("to"));
		// 1.5 yuan is 150 coins: 1000 − 150 = 850.
		assertEquals(850, coin("1"));
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("bonusId"));
		assertEquals("150", shadowOf(a).getResultIntent().getStringExtra("rewardValue"));
		assertEquals("送你大红包", shadowOf(a).getResultIntent().getStringExtra("rewardText"));
	}

	@Test
	public void resultPageShowsTheSharesAndTheShareTask() throws Exception {
		// Seeds one group member, a 300-coin packet in 3 shares, one 120-coin grab by user 2, and
		// a share task of type "2".
		server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", "2"));
		server.store.add("bonus", ApiServer.map("userid", "1", "kind", "group", "to", "g1", "type", "2", "coinNum", 300, "num", 3));
		server.store.add("bonus_gets", ApiServer.map("bonusId", "1", "userid", "2", "coinNum", 120, "time", 1700000000));
		server.store.add("share_tasks", ApiServer.map("type", "2", "title", "好友帮你抢红包", "url", "http://app.example/share/1"));
		GroupHongbaoResultActivity a = open(GroupHongbaoResultActivity.class, new Intent().putExtra("hbType", "2").putExtra("fromNickname", "甲")
				.putExtra("content", "").putExtra("money", "120").putExtra("code", "1").putExtra("boundsId", "1"));
		TextView count = a.findViewById(R.id.group_hb_count_tv);
		// 300 coins show as 3.00 yuan, and the single grab row counts as one share taken.
		await(() -> count.getText().toString().equals("3个红包共3.00元，已抢1份"));
		assertEquals("甲的红包", ((TextView) a.findViewById(R.id.hongbaoname)).getText().toString());
		// The money extra of 120 coins shows as 1.20 yuan.
		assertEquals("1.20元", ((TextView) a.findViewById(R.id.grab_money)).getText().toString());
		assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		// The share dialog appears only after the page's loading is done, so the test waits for
		// it.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog share = ShadowDialog.getLatestDialog();
		// Its button opens GeneralActivity with the share task's url and closes the dialog.
		share.findViewById(R.id.redpacket_share_active).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://app.example/share/1", next.getStringExtra("url"));
		assertFalse(share.isShowing());
	}

	@Test
	public void resultPageOpensWithoutACode() throws Exception {
		server.store.add("bonus", ApiServer.map("userid", "1", "kind", "group", "to", "g1", "type", "2", "coinNum", 300, "num", 3));
		// Without code and money extras the page still loads the packet, counts 0 shares taken and
		// hides the grab amount.
		GroupHongbaoResultActivity a = open(GroupHongbaoResultActivity.class, new Intent().putExtra("hbType", "2").putExtra("fromNickname", "甲")
				.putExtra("content", "").putExtra("boundsId", "1"));
		TextView count = a.findViewById(R.id.group_hb_count_tv);
		await(() -> count.getText().toString().equals("3个红包共3.00元，已抢0份"));
		assertEquals(View.GONE, a.findViewById(R.id.grab_money).getVisibility());
	}
}
