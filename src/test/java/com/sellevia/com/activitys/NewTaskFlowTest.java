/*
 * Drives the task-posting screens end to end against the local ApiServer. A type screen leads to
 * the book list, which leads to the money screen; pay type and share type come from screens
 * started for a result and handed back through choose. Each test seeds the server store, walks the
 * screens with clicks and typed text, then checks the stored task row, user 1's coin and what
 * later screens show. Coins are hundredths of a yuan, so a coin of 2000 is shown as a balance of
 * 20 yuan.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.server.ApiServer;

import java.util.ArrayList;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A new task: type, book, pay type, money (its checks and the task fund), share type, posted and listed in "my tasks". */
@RunWith(RobolectricTestRunner.class)
public class NewTaskFlowTest extends AuthTaskSupport {

	/**
	 * Builds the activity through create, start and resume. A null intent is replaced by a plain
	 * one aimed at the class, so screens that read no extras can be opened directly.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks view id of a, runs the screen a started for a result and hands its result back to a. */
	private static void choose(Activity a, int id, Class<? extends Activity> chooser, int choice) {
		a.findViewById(id).performClick();
		// The click must have started exactly the expected chooser for a result. Its intent is
		// reused both to start the chooser, so the chooser sees the same extras, and to route the
		// result back in receiveResult.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(chooser.getName(), asked.getComponent().getClassName());
		Activity c = start(chooser, asked);
		c.findViewById(choice).performClick();
		// Most choosers finish on the chosen button; one that stays open is finished through its
		// cancel button so that it still sets a result.
		if (!c.isFinishing()) {
			c.findViewById(R.id.cancel).performClick(); // the share type sheet returns on its last button
		}
		// Delivers the chooser's result code and intent to a as if the system returned them, which
		// runs a's onActivityResult and updates its labels.
		shadowOf(a).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** The book list of user 1 (one book, "剑来"), with the book picked. */
	private NewTaskBookListActivity pickBook(Intent i) throws Exception {
		NewTaskBookListActivity list = start(NewTaskBookListActivity.class, i);
		GridView grid = list.findViewById(R.id.grid);
		// The grid fills only after the server replies. Waiting for exactly two cells also checks
		// that only the one seeded book came back.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // the book and the "add" cell
		// Position 0 is the seeded book. Clicking it starts the money screen, or finishes the list
		// with the pick when the list was opened for a result, as the editor test shows.
		shadowOf(grid).performItemClick(0);
		return list;
	}

	private NewTaskSettingMoneyActivity moneyScreen(int coin) throws Exception {
		// User 1's coin is set before any screen loads, so the money screen's balance line
		// reflects it.
		server.store.set("users", com.sellevia.server.Store.eq("id", "1"), ApiServer.map("coin", coin));
		NewTaskSelectionTypeActivity sel = start(NewTaskSelectionTypeActivity.class, null);
		// Picking this layout finishes the type screen and starts the book list; the list's intent
		// is taken from the next started activity.
		sel.findViewById(R.id.zp_layout).performClick();
		assertTrue(sel.isFinishing());
		NewTaskBookListActivity list = pickBook(shadowOf(sel).getNextStartedActivity());
		list.findViewById(R.id.release_btn).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// Type "0" marks a book task; the editor path below passes "1" instead.
		assertEquals("0", next.getStringExtra("type"));
		NewTaskSettingMoneyActivity m = start(NewTaskSettingMoneyActivity.class, next);
		TextView account = m.findViewById(R.id.account_money_tv);
		// The balance line is filled from the server. Waiting for its prefix ensures balance and
		// fund data have arrived before the test types any values.
		await(() -> account.getText().toString().startsWith("账户余额"));
		return m;
	}

	@Test
	public void cashBookTaskIsPostedAndListedInMyTasks() throws Exception {
		server.store.add("books", ApiServer.map("userid", "1", "title", "剑来", "pic", "", "url", "http://book.example/1"));
		NewTaskSettingMoneyActivity m = moneyScreen(2000);
		assertEquals("账户余额20元去  ", ((TextView) m.findViewById(R.id.account_money_tv)).getText().toString());
		choose(m, R.id.pay_liner, NewTaskPayTypeActivity.class, R.id.money_btn);
		assertEquals("现金支付", ((TextView) m.findViewById(R.id.pay_tv)).getText().toString());
		await(() -> m.findViewById(R.id.recharge_relat).getVisibility() == View.VISIBLE); // no task fund
		type(m, R.id.one_money_tv, "0.1");
		type(m, R.id.num_tv, "100");
		// The total is price times shares: 0.1 × 100 = 10.00, shown with two decimals and
		// recomputed as either field changes.
		assertEquals("10.00", ((TextView) m.findViewById(R.id.money_tv)).getText().toString());
		choose(m, R.id.type_liner, NewTaskShareTypeActivity.class, R.id.wx_layout);
		assertEquals("朋友圈任务", ((TextView) m.findViewById(R.id.type_tv)).getText().toString());

		// Posting finishes the money screen and also, through the static mBookListActivity
		// reference, the book list behind it.
		m.findViewById(R.id.release_btn).performClick();
		await(m::isFinishing);
		assertTrue(NewTaskBookListActivity.mBookListActivity.isFinishing());
		Map<String, Object> task = server.store.first("tasks", null);
		assertEquals("0", task.get("task_type"));
		assertEquals("0", task.get("share_type"));
		assertEquals("0.1", task.get("sku_price"));
		assertEquals("100", task.get("total_num"));
		assertEquals("剑来", task.get("title"));
		// The 10 yuan total is charged as 1000 coins: 2000 − 1000 leaves 1000.
		assertEquals(1000, server.store.get("users", "1").get("coin"));

		NewMeTaskActivity mine = start(NewMeTaskActivity.class, null);
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.new_friend_list)).getRefreshableView();
		// The list loads asynchronously and carries header and footer views, so the wait is for at
		// least one data row beyond them. The first data row sits at index getHeaderViewsCount.
		await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("《剑来》", ((TextView) row.findViewById(R.id.book_name_tv)).getText().toString());
		// The remaining amount is the untouched 10 yuan total, here in a one-decimal format unlike
		// the money screen's.
		assertEquals("剩余金额10.0元", ((TextView) row.findViewById(R.id.money_tv)).getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.liner).getVisibility());
	}

	@Test
	public void taskMoneyIsRefusedBelowFiftySharesAndBeyondTheBalance() throws Exception {
		server.store.add("books", ApiServer.map("userid", "1", "title", "剑来", "pic", ""));
		// A coin of 500 is a balance of 5 yuan.
		NewTaskSettingMoneyActivity m = moneyScreen(500);
		choose(m, R.id.pay_liner, NewTaskPayTypeActivity.class, R.id.money_btn);
		await(() -> m.findViewById(R.id.recharge_relat).getVisibility() == View.VISIBLE);
		choose(m, R.id.type_liner, NewTaskShareTypeActivity.class, R.id.qq_layout);
		type(m, R.id.one_money_tv, "0.1");
		type(m, R.id.num_tv, "40");
		m.findViewById(R.id.release_btn).performClick();
		// 40 shares is below the minimum of 50, so release shows an alert and posts nothing.
		assertEquals("发布次数不能低于50次", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// 60 × 0.1 = 6 yuan is more than the 5 yuan balance. The balance line turns into a
		// shortfall notice and the release button loses its click listener.
		type(m, R.id.num_tv, "60");
		TextView account = m.findViewById(R.id.account_money_tv);
		assertEquals("账户余额5元余额不足去 ", account.getText().toString());
		assertFalse(m.findViewById(R.id.release_btn).hasOnClickListeners());
		// Neither attempt reached the server.
		assertEquals(0, server.store.count("tasks", null));
	}

	@Test
	public void taskFundPaysForTwoHundredSharesOnce() throws Exception {
		server.store.add("books", ApiServer.map("userid", "1", "title", "剑来", "pic", ""));
		// A task_fund config of 6 yuan, with a coin of 0, makes the money screen prefill the fund
		// offer.
		server.store.add("config", ApiServer.map("key", "task_fund", "value", "6"));
		NewTaskSettingMoneyActivity m = moneyScreen(0);
		choose(m, R.id.pay_liner, NewTaskPayTypeActivity.class, R.id.money_btn);
		TextView total = m.findViewById(R.id.money_tv);
		await(() -> total.getText().toString().equals("系统赠送推荐基金6"));
		// The fund prefills 200 shares at 0.03 each: 200 × 0.03 = 6, which matches the fund.
		assertEquals("200", ((TextView) m.findViewById(R.id.num_tv)).getText().toString());
		assertEquals("0.03", ((TextView) m.findViewById(R.id.one_money_tv)).getText().toString());
		choose(m, R.id.type_liner, NewTaskShareTypeActivity.class, R.id.wx_layout);
		m.findViewById(R.id.release_btn).performClick();
		await(m::isFinishing);
		Map<String, Object> task = server.store.first("tasks", null);
		assertEquals("0.03", task.get("sku_price"));
		assertEquals("200", task.get("total_num"));
		// The fund pays for the task, so the coin stays at 0.
		assertEquals(0, server.store.get("users", "1").get("coin"));

		// A second full pass for the same user; this time cash pay falls back to the recharge
		// area.
		NewTaskSettingMoneyActivity again = moneyScreen(0);
		choose(again, R.id.pay_liner, NewTaskPayTypeActivity.class, R.id.money_btn);
		await(() -> again.findViewById(R.id.recharge_relat).getVisibility() == View.VISIBLE); // the fund is spent
	}

	@Test
	public void articleTaskPaidInChaptersFromTheEditor() throws Exception {
		server.store.add("books", ApiServer.map("userid", "1", "title", "剑来", "pic", ""));
		NewActivity editor = start(NewActivity.class, null);
		// The editor's content holds a container whose first child is the first text block, an
		// EditText.
		ViewGroup blocks = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.et_new_content)).getChildAt(0);
		((EditText) blocks.getChildAt(0)).setText("第一章好看");
		editor.findViewById(R.id.link).performClick();
		// The link button opens the book list for a result, passing type "0".
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals("0", pick.getStringExtra("type"));
		NewTaskBookListActivity list = pickBook(pick);
		// Opened for a result, the list finishes with the picked book instead of starting the
		// money screen.
		assertTrue(list.isFinishing());
		shadowOf(editor).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("《剑来》", ((TextView) editor.findViewById(R.id.book_name_tv)).getText().toString());
		assertFalse(editor.findViewById(R.id.release_btn).hasOnClickListeners()); // no title yet
		type(editor, R.id.et_new_title, "推荐一本书");
		editor.findViewById(R.id.release_btn).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		// The content is the block text followed by the "|-|" separator.
		assertEquals("第一章好看|-|", next.getStringExtra("content"));
		assertEquals("1", next.getStringExtra("type"));

		NewTaskSettingMoneyActivity m = start(NewTaskSettingMoneyActivity.class, next);
		// The zj button selects chapter pay. The chapter count then goes in gen_tv, and no
		// per-share price is typed.
		choose(m, R.id.pay_liner, NewTaskPayTypeActivity.class, R.id.zj_btn);
		assertEquals("加更章节", ((TextView) m.findViewById(R.id.pay_tv)).getText().toString());
		choose(m, R.id.type_liner, NewTaskShareTypeActivity.class, R.id.wx_layout);
		type(m, R.id.num_tv, "50");
		type(m, R.id.gen_tv, "3");
		m.findViewById(R.id.release_btn).performClick();
		await(m::isFinishing);
		// Posting from the money screen also finishes the editor that started it.
		assertTrue(editor.isFinishing());
		Map<String, Object> task = server.store.first("tasks", null);
		assertEquals("1", task.get("task_type"));
		assertEquals("1", task.get("pay_type"));
		assertEquals("3", task.get("chapter"));
		assertEquals("推荐一本书", task.get("article_title"));
		assertEquals("第一章好看|-|", task.get("content"));
	}

	@Test
	public void photoNotUploadedClosesTheInsertDialogAndSaysSo() throws Exception {
		// Every image upload is answered with code "0" and a message, so each insert fails.
		server.on("tasksnew-addimg", r -> ApiServer.map("code", "0", "msg", "没有图片"));
		NewActivity editor = start(NewActivity.class, null);
		ArrayList<String> photos = new ArrayList<>();
		photos.add(picture().getPath());
		// The same insert runs twice, first online and then with no active network. Both paths
		// must close the progress dialog and show the same failure alert.
		for (boolean offline : new boolean[] { false, true }) {
			if (offline) {
				// With no active network info, the connectivity manager reports the device as
				// offline.
				shadowOf((ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			}
			editor.findViewById(R.id.photo).performClick();
			Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
			// Stands in for the photo picker returning one file path under its selected-photos
			// key.
			shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
			Dialog inserting = ShadowDialog.getLatestDialog();
			assertTrue(inserting.isShowing());
			// The inserting dialog must close after the failure instead of staying up.
			await(() -> !inserting.isShowing());
			assertEquals("图片插入失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}
}
