/*
 * Drives the reward, flower, red-packet, account and cash-drawing screens against the test server,
 * then checks both the screens and the stored rows. Each test seeds store rows and opens one
 * activity through open. It then clicks views and waits with await until the asynchronous replies
 * are applied, and reads balances back through coin. The users method runs before every test, so
 * user 1 starts each test with 2000 coins and user 2 with none, and every money assertion below is
 * a difference from those figures. On screen, coins show as yuan at 100 to 1, so 2000 coins reads
 * "20".
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevia.base.db.orm.DBHelper;
import com.sellevia.com.R;
import com.sellevia.com.beans.orm.SupportAuthorRecord;
import com.sellevia.com.db.orm.OrmDBHelper;
import com.sellevia.server.ApiServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rewarding an author, choosing who gets flowers, a group link's red packet, the account and drawing cash. */
@RunWith(RobolectricTestRunner.class)
public class RewardAndMoneyTest extends AuthTaskSupport {

	/**
	 * Sets coin on the users row whose id is "1", the sender whose balance drops in every test,
	 * and adds user 2 as a recipient with a zero balance.
	 */
	@Before
	public void users() {
		server.store.set("users", r -> "1".equals(r.get("id")), ApiServer.map("coin", 2000));
		server.store.add("users", ApiServer.map("id", "2", "nickname", "作者", "coin", 0));
	}

	/**
	 * Sets the given activity class on the intent and builds it with Robolectric's setup, which
	 * takes it through create, start and resume, so its views are inflated when it returns.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * The stored value goes through String.valueOf before parsing, so a coin held as an Integer or
	 * as a String both read correctly.
	 */
	private int coin(String uid) {
		return Integer.parseInt(String.valueOf(server.store.get("users", uid).get("coin")));
	}

	private static String text(Object v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Opens the reward screen for recipient "2" inside group "g1"; the group id is what the
	 * group_rewards row must carry afterwards.
	 */
	private GroupRewardActivity reward() {
		return open(GroupRewardActivity.class, new Intent().putExtra("toUserid", "2").putExtra("groupid", "g1"));
	}

	/**
	 * Two reward items make the grid replace the fixed-amount layout. Position 1 is the 500 item,
	 * so user 1 ends at 2000 − 500 = 1500 and user 2 at 500. The result intent hands the amount,
	 * the message and the footer back to the caller. A local SupportAuthorRecord is written under
	 * bookId "2", the recipient's id.
	 */
	@Test
	public void rewardSendsTheChosenAmountToTheAuthor() throws Exception {
		server.store.add("reward_items", ApiServer.map("itemid", "100"));
		server.store.add("reward_items", ApiServer.map("itemid", "500"));
		GroupRewardActivity a = reward();
		GridView grid = a.findViewById(R.id.moneygridlayout);
		// The grid is filled only after the server's item list arrives, so the test waits for both
		// entries before it clicks one.
		await(() -> grid.getAdapter().getCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.moneylayout).getVisibility());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		((EditText) a.findViewById(R.id.content_edit)).setText("写得真好");
		a.findViewById(R.id.sendBtn).performClick();
		await(a::isFinishing);
		assertEquals(1500, coin("1"));
		assertEquals(500, coin("2"));
		assertEquals("g1", server.store.get("group_rewards", "1").get("groupid"));
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("500", result.getStringExtra("ds_moneyText"));
		assertEquals("写得真好", result.getStringExtra("ds_Text"));
		assertEquals("阿竹打赏了作者", result.getStringExtra("ds_footText"));
		OrmDBHelper db = DBHelper.getHelper(OrmDBHelper.class);
		assertEquals(1, db.getDao(SupportAuthorRecord.class).queryForEq("bookId", "2").size());
	}

	/**
	 * Repeats cost 10, and the only item is 500 with one effect priced 20. The effects list holds
	 * 2 entries, so position 1 is the seeded effect. Two adds and one sub leave the count at 2.
	 * The 970 left means 1030 coins were charged, the same figure the screen shows as 10.3元.
	 */
	@Test
	public void rewardEffectsChargeRepeatsAndTheEffect() throws Exception {
		server.store.add("config", ApiServer.map("key", "reward_repeat_price", "value", "10"));
		server.store.add("reward_items", ApiServer.map("itemid", "500", "effects",
				Arrays.asList(ApiServer.map("title", "烟花", "price", "20", "picUrl", ""))));
		GroupRewardActivity a = reward();
		GridView grid = a.findViewById(R.id.moneygridlayout);
		await(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// This click on close_effects_layout leaves reward_effects_layout visible, as the next
		// assertion checks, and the effect picker is opened from inside that layout.
		a.findViewById(R.id.close_effects_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.reward_effects_layout).getVisibility());
		a.findViewById(R.id.reward_effects_select_layout).performClick();
		Dialog effects = ShadowDialog.getLatestDialog();
		ListView list = effects.findViewById(R.id.effects_list);
		assertEquals(2, list.getAdapter().getCount());
		// Choosing an entry dismisses the picker dialog by itself, without a separate confirm.
		list.getAdapter().getView(1, null, list).performClick();
		assertFalse(effects.isShowing());
		a.findViewById(R.id.reward_add).performClick();
		a.findViewById(R.id.reward_add).performClick();
		a.findViewById(R.id.reward_sub).performClick();
		assertEquals("2", text(a.findViewById(R.id.reward_select_count)));
		assertEquals("10.3元", text(a.findViewById(R.id.reward_total_count)));
		a.findViewById(R.id.sendBtn).performClick();
		await(a::isFinishing);
		assertEquals(970, coin("1"));
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("ds_count", 0));
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("ds_effects", 0));
	}

	/**
	 * Same prices as the previous test, but no grid item is clicked and the effect is picked after
	 * one add. The total and the 1030-coin charge still match the previous test, so the default
	 * amount is the 500 item and the order of repeat and effect choice does not change the charge.
	 */
	@Test
	public void rewardEffectChosenAfterTheRepeatsIsChargedOnTheDefaultAmount() throws Exception {
		server.store.add("config", ApiServer.map("key", "reward_repeat_price", "value", "10"));
		server.store.add("reward_items", ApiServer.map("itemid", "500", "effects",
				Arrays.asList(ApiServer.map("title", "烟花", "price", "20", "picUrl", ""))));
		GroupRewardActivity a = reward();
		GridView grid = a.findViewById(R.id.moneygridlayout);
		await(() -> grid.getAdapter().getCount() == 1);
		a.findViewById(R.id.close_effects_layout).performClick();
		a.findViewById(R.id.reward_add).performClick();
		a.findViewById(R.id.reward_effects_select_layout).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.effects_list);
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("10.3元", text(a.findViewById(R.id.reward_total_count)));
		a.findViewById(R.id.sendBtn).performClick();
		await(a::isFinishing);
		assertEquals(970, coin("1"));
	}

	/**
	 * With no reward_items the fixed buttons show instead of the grid. With 300 coins, a 500
	 * reward is refused with a dialog message and the screen stays open. A 100 reward then goes
	 * through, leaving 300 − 100 = 200 and giving user 2 100.
	 */
	@Test
	public void rewardFallsBackToFixedAmountsAndTellsAShortBalance() throws Exception {
		server.store.set("users", r -> "1".equals(r.get("id")), ApiServer.map("coin", 300));
		GroupRewardActivity a = reward();
		GroupTestBase.awaitReplies();
		assertEquals(View.VISIBLE, a.findViewById(R.id.moneylayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.moneygridlayout).getVisibility());
		a.findViewById(R.id.five_hundred).performClick();
		a.findViewById(R.id.sendBtn).performClick();
		// The refusal dialog and its message view appear only after the reply, so the wait checks
		// that a dialog exists and that it holds the message view.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.nifty_message) != null);
		assertEquals("赠送失败，用户余额不足", text(ShadowDialog.getLatestDialog().findViewById(R.id.nifty_message)));
		assertFalse(a.isFinishing());
		a.findViewById(R.id.one_hundred).performClick();
		a.findViewById(R.id.sendBtn).performClick();
		await(a::isFinishing);
		assertEquals(200, coin("1"));
		assertEquals(100, coin("2"));
	}

	/**
	 * Only the group id is passed, so the group's adminid "2" receives the reward: 2000 − 100 =
	 * 1900 for user 1 and 100 for user 2.
	 */
	@Test
	public void rewardFromAGroupChatGoesToTheGroupOwner() throws Exception {
		server.store.add("groups", ApiServer.map("groupid", "g1", "adminid", "2"));
		server.store.add("reward_items", ApiServer.map("itemid", "100"));
		// as HWChatActivity's reward buttons open it: the group only, no recipient
		GroupRewardActivity a = open(GroupRewardActivity.class, new Intent().putExtra("groupid", "g1"));
		GridView grid = a.findViewById(R.id.moneygridlayout);
		await(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		a.findViewById(R.id.sendBtn).performClick();
		await(a::isFinishing);
		assertEquals(1900, coin("1"));
		assertEquals(100, coin("2"));
	}

	/**
	 * The member with the later activeGroup_time (200 over 100) sits at position 0. Clicking it
	 * returns user 3's id, nickname and logo and finishes the screen at once, with no server round
	 * trip to wait for.
	 */
	@Test
	public void flowerReceiverIsChosenFromTheActiveMembers() throws Exception {
		server.store.add("groups", ApiServer.map("groupid", "g1"));
		server.store.add("users", ApiServer.map("id", "3", "nickname", "丙", "logo", "http://img.example/3.png"));
		server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", "2", "type", 3, "activeGroup_time", 100, "honour", "舵主"));
		server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", "3", "type", 1, "activeGroup_time", 200, "honour", ""));
		SelectReceiveFlowerUserActivity a = open(SelectReceiveFlowerUserActivity.class, new Intent().putExtra("groupid", "g1"));
		ListView members = a.findViewById(R.id.members);
		await(() -> members.getAdapter().getCount() == 2);
		members.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("3", result.getStringExtra("userid"));
		assertEquals("丙", result.getStringExtra("username"));
		assertEquals("http://img.example/3.png", result.getStringExtra("useravater"));
	}

	/**
	 * The link packet holds 1000 coins with a 150 share, so the dialog shows remain "10" and no
	 * readers yet. Taking it gives user 1 2000 + 150 = 2150 and leaves 850 in the link. Reopening
	 * the packet then shows the amount already stored. Reporting from the more menu writes an
	 * events row with appid "30" whose to is the opened url.
	 */
	@Test
	public void groupLinkPacketGoesToTheReaderAndTheLinkIsReported() throws Exception {
		server.store.add("grouplinks", ApiServer.map("groupid", "g1", "coinNum", 1000, "share", 150));
		TransferActivity a = open(TransferActivity.class, new Intent().putExtra("groupid", "g1").putExtra("url", "http://book.example/c/1"));
		// Runs main-looper work posted with delays of up to three seconds, which the packet dialog
		// needs before it shows.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("10", text(d.findViewById(R.id.remain)));
		assertEquals("0位读者已领取", text(d.findViewById(R.id.get_count)));
		d.findViewById(R.id.get).performClick();
		awaitToast("恭喜你获得1.5元,已存入钱包");
		assertEquals(2150, coin("1"));
		assertEquals(850, server.store.get("grouplinks", "1").get("coinNum"));
		a.findViewById(R.id.redpacket).performClick();
		assertEquals("1.5元已经存入钱包", text(ShadowDialog.getLatestDialog().findViewById(R.id.get_count)));
		// the report in the more menu
		a.findViewById(R.id.more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
		awaitToast("举报成功！");
		assertEquals("http://book.example/c/1", server.store.first("events", r -> "30".equals(r.get("appid"))).get("to"));
	}

	/**
	 * The 300 bonus coins show as income "3", the status "1" income row of 500 as drawn "5", and
	 * the status "0" row of 200 as processing "2", which makes its layout visible. With
	 * withdrawByShare set and no weixin_binds row, carry_cash opens the explain screen with isBind
	 * false and the bind URL on the test server. That screen shows the explanation and the 20
	 * balance.
	 */
	@Test
	public void accountShowsTheIncomeAndOpensDrawingCash() throws Exception {
		server.store.add("bonus_gets", ApiServer.map("bonusId", "9", "userid", "1", "coinNum", 300));
		server.store.add("income_gets", ApiServer.map("uid", "1", "coinNum", 500, "status", "1", "day", "2020-01-01"));
		server.store.add("income_gets", ApiServer.map("uid", "1", "coinNum", 200, "status", "0", "day", "2020-01-01"));
		MyaccountActivity a = open(MyaccountActivity.class, new Intent().putExtra("withdrawByShare", true));
		// Money reading "20" is the sign that the account reply has been applied to the screen.
		await(() -> text(a.findViewById(R.id.money)).equals("20"));
		assertEquals("3", text(a.findViewById(R.id.incomeMoney)));
		assertEquals("5", text(a.findViewById(R.id.drawMoney)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.processingMoneyLayout).getVisibility());
		assertEquals("2", text(a.findViewById(R.id.processingMoney)));
		a.findViewById(R.id.chongzhi_layout).performClick();
		// getNextStartedActivity removes the intent it returns, so the carry_cash checks below see
		// only their own started activity.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("/user-user_recharge_detail?"));
		a.findViewById(R.id.carry_cash).performClick();
		// peekNextStartedActivity waits for the start without consuming the intent, which the next
		// line still needs.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DrawCashExplainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isBind", true));
		assertEquals(server.url() + "/income-bind", next.getStringExtra("incomebindUrl"));
		DrawCashExplainActivity d = open(DrawCashExplainActivity.class, next);
		assertEquals(View.VISIBLE, d.findViewById(R.id.carryCashExplainLayout).getVisibility());
		assertEquals("20", text(d.findViewById(R.id.money)));
	}

	/**
	 * With a WeChat binding the carry-cash layout shows, and the drawable figure is 15, the
	 * 1500-coin day limit, which is below the 20 balance. An empty field, 5 (under the 10 minimum)
	 * and 16 (over 15) are refused with toasts. A draw of 12 is accepted: one income_gets row is
	 * written, 2000 − 1200 = 800 coins remain, and 12 shows as processing.
	 */
	@Test
	public void drawingCashChecksTheAmountAndLeavesTheBalance() throws Exception {
		server.store.add("weixin_binds", ApiServer.map("uid", "1", "unionid", "wx1"));
		server.store.add("config", ApiServer.map("key", "income_day_limit", "value", "1500"));
		MyaccountActivity a = open(MyaccountActivity.class, new Intent());
		await(() -> text(a.findViewById(R.id.money)).equals("20"));
		a.findViewById(R.id.carry_cash).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		DrawCashExplainActivity d = open(DrawCashExplainActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(View.VISIBLE, d.findViewById(R.id.carryCashLayout).getVisibility());
		assertEquals("15", text(d.findViewById(R.id.money)));
		EditText money = d.findViewById(R.id.inputMoneyEdit);
		View confirm = d.findViewById(R.id.mConfirmButton);
		confirm.performClick();
		awaitToast("请输入提现金额");
		money.setText("5");
		confirm.performClick();
		awaitToast("单次提现金额不能少于10元");
		money.setText("16");
		confirm.performClick();
		awaitToast("可提现金额不能超过15元");
		money.setText("12");
		confirm.performClick();
		await(() -> server.store.count("income_gets", null) == 1 && text(d.findViewById(R.id.money)).equals("0"));
		assertEquals(800, coin("1"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.processingMoneyLayout).getVisibility());
		assertEquals("12", text(d.findViewById(R.id.processingMoney)));
		// the balance is now below 10 yuan
		money.setText("10");
		confirm.performClick();
		awaitToast("您的金额不足，暂不能提现");
		// A refused request writes no row, so the income_gets count stays at the single accepted
		// draw.
		assertEquals(1, server.store.count("income_gets", null));
	}
}
