/*
 * Covers the task centre and the screens reached from it, running Robolectric against the server
 * and helpers inherited from AuthTaskSupport. Tasks are seeded straight into the server's "tasks"
 * table through task(). The centre is a fragment hosted in a plain FragmentActivity, and its
 * friend and QQ sub-lists are read through their adapters. Other screens are built with start()
 * and fed the intents that earlier screens launched, so each test follows the user's path from
 * screen to screen. Checks either wait for list and text contents or read the server store after a
 * click.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.com.R;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The task centre's lists, a task's book and article pages, buying post slots, and the small task screens. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest extends AuthTaskSupport {

	/**
	 * A null intent is replaced with one aimed at c; a given intent is used as it stands, so it
	 * must already target c.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
	}

	/**
	 * Every seeded task has 100 slots with 75 left, so 25 have been taken, and the price is 0.5
	 * per share. Its article title is the title plus "书评", and its content uses "|-|" to separate
	 * a text part from an image tag. Only the owner, task type, share type and title vary between
	 * calls.
	 */
	private void task(String userid, String taskType, String shareType, String title) {
		server.store.add("tasks", ApiServer.map("userid", userid, "task_type", taskType, "share_type", shareType, "pay_type", "0",
				"sku_price", "0.5", "total_num", "100", "remaining_num", "75", "chapter", "0", "bookid", "5", "title", title,
				"article_title", title + "书评", "content", "好看|-|<img src=\"http://pic.example/1.jpg\"/>|-|", "status", "0"));
	}

	private static List<String> titles(List<NewTaskListBean> l) {
		List<String> out = new ArrayList<>();
		for (NewTaskListBean b : l) {
			out.add(b.getTitle());
		}
		return out;
	}

	@Test
	public void taskCentreListsEachShareTypeAndOpensATasksBook() throws Exception {
		server.store.add("users", ApiServer.map("id", "2", "nickname", "老猫", "authorInfo", ApiServer.map("penname", "猫大")));
		server.store.add("books", ApiServer.map("id", "5", "userid", "2", "title", "剑来", "theme", "仙侠", "url", "http://book.example/5"));
		task("2", "0", "0", "剑来");
		task("2", "1", "1", "雪中");
		task("2", "0", "2", "斗破");
		FragmentActivity host = start(FragmentActivity.class, null);
		NewTaskActivity centre = new NewTaskActivity();
		// NewTaskActivity is a fragment, so it is attached to a bare host. commitNow runs its view
		// creation before the await starts.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
		// Each sub-list's adapter is null until that list has loaded, so the wait checks for null
		// before it reads the count.
		await(() -> centre.mFriendFrament.mAdpter != null && centre.mFriendFrament.mAdpter.getCount() == 2
				&& centre.mQQFrament.mAdpter != null && centre.mQQFrament.mAdpter.getCount() == 2);
		// The friend list holds share types 0 and 2 and the QQ list holds 1 and 2, so 斗破 (share
		// type 2) appears in both. In each list the task seeded last comes first.
		assertEquals(List.of("斗破", "剑来"), titles(centre.mFriendFrament.mAdpter.getData()));
		assertEquals(List.of("斗破", "雪中"), titles(centre.mQQFrament.mAdpter.getData()));
		NewTaskListBean book = centre.mFriendFrament.mAdpter.getData().get(1);
		// 0.25 is the taken share: (100 - 75) / 100.
		assertEquals("0.25", book.getPercen());
		assertEquals("0", book.getJoin());

		centre.mFriendFrament.getView().findViewById(R.id.me_task).performClick();
		assertEquals(NewMeTaskActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// 剑来 is a task of type 0, and this click opens its book page. The intent it starts is then
		// used to build that page.
		centre.mFriendFrament.onTaskItemCkick(book);
		Intent open = shadowOf(host).getNextStartedActivity();
		NewHomePageAddBookActivity page = start(NewHomePageAddBookActivity.class, open);
		TextView name = page.findViewById(R.id.add_book_name_edit);
		await(() -> name.getText().length() > 0);
		assertEquals("剑来", name.getText().toString());
		// The author line comes from the owner's authorInfo penname 猫大, not from the nickname 老猫.
		assertEquals("猫大", ((TextView) page.findViewById(R.id.add_author_edit)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.num_edit)).getText().toString());
		assertEquals("开始任务", ((TextView) page.findViewById(R.id.task_share_btn)).getText().toString());
		// Opening the book page records a click on book 5 in the server store.
		assertEquals("1", server.store.get("books", "5").get("click"));
	}

	@Test
	public void aTaskSharedAfterTheSecondPageIsMarkedJoined() throws Exception {
		// Eleven tasks make one more than the first page of 10 holds, so the eleventh only arrives
		// after a pull-up load.
		for (int i = 0; i < 11; i++) {
			task("2", "1", "0", "任务" + i);
		}
		FragmentActivity host = start(FragmentActivity.class, null);
		NewTaskActivity centre = new NewTaskActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
		await(() -> centre.mFriendFrament.mAdpter != null && centre.mFriendFrament.mAdpter.getCount() == 10);
		centre.mFriendFrament.onPullUpToRefresh(null);
		await(() -> centre.mFriendFrament.mAdpter.getCount() == 11);
		centre.mFriendFrament.onShareClick(centre.mFriendFrament.mAdpter.getData().get(5), 5);
		// The result is delivered straight to the fragment with request code 2017. Only the item
		// passed to onShareClick, position 5, gets join "1"; its neighbour keeps "0".
		centre.mFriendFrament.onActivityResult(2017, Activity.RESULT_OK, null);
		assertEquals("1", centre.mFriendFrament.mAdpter.getData().get(5).getJoin());
		assertEquals("0", centre.mFriendFrament.mAdpter.getData().get(4).getJoin());
	}

	@Test
	public void myArticleTaskOpensItsDetailPage() throws Exception {
		// Owned by user 1, so it shows up in "my tasks". Because the task is type 1 with share
		// type 2, its row shows the article title.
		task("1", "1", "2", "雪中");
		NewMeTaskActivity mine = start(NewMeTaskActivity.class, null);
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.new_friend_list)).getRefreshableView();
		// Headers and footers of the pull-to-refresh list are counted too, so the wait needs more
		// items than those before a data row exists.
		await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		android.view.View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("雪中书评", ((TextView) row.findViewById(R.id.book_name_tv)).getText().toString());
		// 25% is the 25 taken of the 100 slots.
		assertEquals("已领取25%", ((TextView) row.findViewById(R.id.than_tv)).getText().toString());
		row.performClick();
		Intent web = shadowOf(mine).getNextStartedActivity();
		assertEquals(GeneralActivity.class.getName(), web.getComponent().getClassName());
		// HttpHelper.apiUrl turns the url extra into an address the test can fetch, so the detail
		// page's HTML can be read directly.
		try (InputStream in = new URL(HttpHelper.apiUrl(web.getStringExtra("url"))).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The "|-|" parts of the content become a paragraph and the raw img tag, after the
			// article title in an h3.
			assertTrue(html, html.contains("<h3>雪中书评</h3><p>好看</p><img src=\"http://pic.example/1.jpg\"/>"));
			assertTrue(html, html.contains("0.5元/次，剩余75次"));
		}
	}

	@Test
	public void myTasksShowTheEmptyNoticeWhenThereAreNone() throws Exception {
		// Owned by user 2, so user 1's list stays empty and the empty notice must show.
		task("2", "1", "2", "雪中"); // someone else's
		NewMeTaskActivity mine = start(NewMeTaskActivity.class, null);
		await(() -> mine.findViewById(R.id.liner).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void postSlotsAreBoughtAtATenthOfAYuanEach() throws Exception {
		// User 1 has 100 coins and has bought 3 slots. With posts_free at 1, the screen shows "3"
		// plus " + 1".
		server.store.set("users", Store.eq("id", "1"), ApiServer.map("coin", 100, "posts_bought", "3"));
		server.store.add("config", ApiServer.map("key", "posts_free", "value", "1"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewTaskDraftPurchaseActivity.class).putExtra("type", 2);
		NewTaskDraftPurchaseActivity a = start(NewTaskDraftPurchaseActivity.class, i);
		TextView account = a.findViewById(R.id.account_money_tv);
		await(() -> "3".equals(((TextView) a.findViewById(R.id.num_tv)).getText().toString()) && account.length() > 0);
		assertEquals(" + 1", ((TextView) a.findViewById(R.id.num_tv_add)).getText().toString());
		// The balance of 100 coins shows as 1 yuan, which equals the price of 10 slots, and the
		// screen still refuses with the low-balance dialog.
		a.findViewById(R.id.confirm).performClick(); // 10 slots cost 1 yuan: not more than the balance
		assertEquals("余额不足请去充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("账户余额1元余额不足去", account.getText().toString());

		// With 150 coins the same purchase goes through.
		server.store.set("users", Store.eq("id", "1"), ApiServer.map("coin", 150));
		NewTaskDraftPurchaseActivity b = start(NewTaskDraftPurchaseActivity.class, i);
		await(() -> ((TextView) b.findViewById(R.id.account_money_tv)).length() > 0);
		b.findViewById(R.id.confirm).performClick();
		await(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent publish = shadowOf(b).getNextStartedActivity();
		assertEquals(PublishHireAndDraftActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(2, publish.getIntExtra("type", 0));
		// 150 - 100 leaves 50 coins, and posts_bought goes from 3 to 13 for the 10 slots.
		assertEquals(50, server.store.get("users", "1").get("coin"));
		assertEquals("13", server.store.get("users", "1").get("posts_bought"));
	}

	@Test
	public void confirmWithoutABalanceAsksForItAgain() throws Exception {
		// Every income-info request fails with a 500, so the balance never loads.
		server.on("income-info", r -> {
			throw new ApiServer.Fail(500, "down");
		});
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewTaskDraftPurchaseActivity.class).putExtra("type", 2);
		NewTaskDraftPurchaseActivity a = start(NewTaskDraftPurchaseActivity.class, i);
		await(() -> ((TextView) a.findViewById(R.id.num_tv)).length() > 0);
		a.findViewById(R.id.confirm).performClick();
		// server.calls records the endpoint names. A second income-info call shows that confirm,
		// with no balance known, fetches it again instead of buying.
		await(() -> server.calls.stream().filter("income-info"::equals).count() == 2);
		assertFalse(a.isFinishing());
	}

	@Test
	public void ownBookIsEditedAndItsLinkAndVideoScreensReturnTheirInput() throws Exception {
		// Book 5 belongs to user 1, and uid 1 is passed as well, so the page opens in the owner's
		// edit mode.
		server.store.add("books", ApiServer.map("id", "5", "userid", "1", "title", "剑来", "theme", "仙侠", "url", "http://book.example/5",
				"sign_site", "起点"));
		ArticleInfoBean bean = new ArticleInfoBean();
		bean.setBookid("5");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHomePageAddBookActivity.class).putExtra("bookBean", bean).putExtra("uid", "1");
		NewHomePageAddBookActivity page = start(NewHomePageAddBookActivity.class, i);
		EditText name = page.findViewById(R.id.add_book_name_edit);
		await(() -> name.getText().length() > 0);
		TextView edit = page.findViewById(R.id.add_tv);
		assertEquals("编辑", edit.getText().toString());
		assertFalse(name.isFocusable());
		// The same button switches between "编辑" (fields locked) and "保存" (fields focusable). A
		// second click saves the new title to the server.
		edit.performClick();
		assertEquals("保存", edit.getText().toString());
		assertTrue(name.isFocusable());
		name.setText("剑来（修订）");
		edit.performClick();
		await(() -> "剑来（修订）".equals(server.store.get("books", "5").get("title")));

		NewAoddBookLinkActivity link = start(NewAoddBookLinkActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewAoddBookLinkActivity.class).putExtra("link", "http://book.example/5"));
		assertEquals("http://book.example/5", ((TextView) link.findViewById(R.id.link_edit)).getText().toString());
		((EditText) link.findViewById(R.id.link_edit)).setText("");
		link.findViewById(R.id.add_tv).performClick();
		assertTrue(ShadowToast.showedToast("请输入作品链接"));
		((EditText) link.findViewById(R.id.link_edit)).setText("http://book.example/6");
		link.findViewById(R.id.add_tv).performClick();
		assertEquals("http://book.example/6", shadowOf(link).getResultIntent().getStringExtra("link"));

		NewTaskAddVideoActivity video = start(NewTaskAddVideoActivity.class, null);
		((EditText) video.findViewById(R.id.video_name_edit)).setText("预告片");
		video.findViewById(R.id.corim).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		assertEquals("预告片", shadowOf(video).getResultIntent().getStringExtra("videoName"));
	}
}
