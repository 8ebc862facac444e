/*
 * Robolectric tests for the friend screens: adding friends, searching users, a user's fans, the
 * online-users grid and a post's likers and rewarders. Each test seeds rows in the shared store st
 * from GroupTestBase, in which user 5 shows as 小梅 and user 6 as 阿竹. It then builds the activity
 * with the base's intent helper and waits until the list or grid holds the expected rows. The
 * helpers read rows in two ways: list rows through the adapter's views, and grid rows through
 * their UserBean items.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding friends, searching users, the fans list, the online users and a post's likers/rewarders. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest extends GroupTestBase {

	private static int count(android.app.Activity a, int id) {
		ListAdapter ad = ((ListView) a.findViewById(id)).getAdapter();
		// Returns -1 while no adapter is set yet, so an await on a count cannot pass before the
		// first load.
		return ad == null ? -1 : ad.getCount();
	}

	private static String rowName(android.app.Activity a, int id, int pos) {
		ListView l = (ListView) a.findViewById(id);
		// Inflates the row with a null convertView, which gives a fresh view of the current data,
		// and reads its user_name text.
		return text(l.getAdapter().getView(pos, null, l), R.id.user_name);
	}

	private static GridView grid(android.app.Activity a) {
		// Unwraps the pull-to-refresh wrapper to reach the GridView inside it.
		return ((PullToRefreshGridView) a.findViewById(R.id.usergridview)).getRefreshableView();
	}

	private static String gridName(android.app.Activity a, int pos) {
		// Reads the nickname from the adapter's item rather than from a row view.
		return ((UserBean) grid(a).getAdapter().getItem(pos)).getNickName();
	}

	@Test
	public void addFriendShowsRecommendedThenSearchesAndClears() throws Exception {
		// User 1 follows user 2 before the screen opens; the recommended list is then expected to
		// hold 2 rows.
		st.add("follows", ApiServer.map("userid", "1", "touserid", "2"));
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class, intent(AddFriendActivity.class)).setup().get();
		await(() -> count(a, R.id.contactlist) == 2);
		EditText q = (EditText) a.findViewById(R.id.query);
		// Searching with an empty query shows a toast and leaves the list as it was.
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> toasted("搜索内容不能为空"));
		q.setText("小梅");
		// The clear button appears as soon as the query has text.
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_clear).getVisibility());
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> count(a, R.id.contactlist) == 1);
		assertEquals("小梅", rowName(a, R.id.contactlist, 0));
		// Clearing brings back the 2 recommended rows at once, with no wait, and empties the
		// query.
		a.findViewById(R.id.search_clear).performClick();
		assertEquals(2, count(a, R.id.contactlist));
		assertEquals("", q.getText().toString());
	}

	@Test
	public void friendSearchLabelTogglesBetweenSearchAndCancel() throws Exception {
		FriendSearchActivity a = Robolectric.buildActivity(FriendSearchActivity.class, intent(FriendSearchActivity.class)).setup().get();
		await(() -> count(a, R.id.search_listView) == 3);
		((EditText) a.findViewById(R.id.query)).setText("阿竹");
		// With text in the query, the cancel label turns into a search button, and tapping it runs
		// the search.
		assertEquals("搜索", text(a, R.id.canceltv));
		a.findViewById(R.id.canceltv).performClick();
		await(() -> count(a, R.id.search_listView) == 1);
		assertEquals("阿竹", rowName(a, R.id.search_listView, 0));
		a.findViewById(R.id.search_clear).performClick();
		// After clearing, the label reads 取消 again, and tapping it closes the screen.
		assertEquals("取消", text(a, R.id.canceltv));
		a.findViewById(R.id.canceltv).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void newFriendListsFansOrSaysNoneAndOffersAdding() throws Exception {
		// User 5 follows user 1, so user 1's fans list holds one row, 小梅.
		st.add("follows", ApiServer.map("userid", "5", "touserid", "1"));
		NewFriendActivity a = Robolectric.buildActivity(NewFriendActivity.class,
				intent(NewFriendActivity.class).putExtra("touserid", "1")).setup().get();
		await(() -> count(a, R.id.listview) == 1);
		assertEquals("新的朋友", text(a, R.id.topbar));
		assertEquals("小梅", rowName(a, R.id.listview, 0));

		NewFriendActivity b = Robolectric.buildActivity(NewFriendActivity.class,
				intent(NewFriendActivity.class).putExtra("touserid", "6")).setup().get();
		// User 6 has no fans, so the empty layout appears and its button opens AddFriendActivity.
		await(() -> b.findViewById(R.id.emptylayout).getVisibility() == View.VISIBLE);
		assertEquals(b.getString(R.string.new_friend_empty), text(b, R.id.tv_empty));
		b.findViewById(R.id.tv_goBtn).performClick();
		assertEquals(AddFriendActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlineUsersShowsRecentLoginsAndKeepsTheCacheForHalfAnHour() throws Exception {
		// loginTime is in seconds; user 5 logged in 60 s ago and user 6 7200 s (two hours) ago,
		// and only user 5 is expected.
		long now = System.currentTimeMillis() / 1000;
		st.set("users", Store.eq("id", "5"), ApiServer.map("loginTime", now - 60));
		st.set("users", Store.eq("id", "6"), ApiServer.map("loginTime", now - 7200));
		OnlineUsersActivity a = Robolectric.buildActivity(OnlineUsersActivity.class, intent(OnlineUsersActivity.class)).setup().get();
		await(() -> grid(a).getAdapter().getCount() == 1);
		assertEquals("小梅", gridName(a, 0));
		// within 30 minutes the next opening shows the stored list and asks the server nothing
		st.set("users", Store.eq("id", "6"), ApiServer.map("loginTime", now));
		OnlineUsersActivity b = Robolectric.buildActivity(OnlineUsersActivity.class, intent(OnlineUsersActivity.class)).setup().get();
		int[] n = { 0 };
		// The lambda is true only on its 21st call, which gives a fixed wait with no condition to
		// watch.
		await(() -> ++n[0] > 20);
		// User 6 now has a fresh login but is still absent, so the second opening showed the
		// stored list.
		assertEquals(1, grid(b).getAdapter().getCount());
	}

	@Test
	public void onlineUsersOpenedOfflineAreFetchedOnTheNextOpening() throws Exception {
		st.set("users", Store.eq("id", "5"), ApiServer.map("loginTime", System.currentTimeMillis() / 1000 - 60));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the first opening shows network_err and fetches nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		OnlineUsersActivity a = Robolectric.buildActivity(OnlineUsersActivity.class, intent(OnlineUsersActivity.class)).setup().get();
		await(() -> toasted(a.getString(R.string.network_err)));
		// Restores the earlier network info so the second opening can reach the server.
		shadowOf(cm).setActiveNetworkInfo(net);
		OnlineUsersActivity b = Robolectric.buildActivity(OnlineUsersActivity.class, intent(OnlineUsersActivity.class)).setup().get();
		// The offline opening left nothing stored that would stop the next opening from fetching.
		await(() -> grid(b).getAdapter().getCount() == 1);
		assertEquals("小梅", gridName(b, 0));
	}

	@Test
	public void loveAndRewardListThePostsLikersAndGivers() throws Exception {
		// A report from user 6 on post p1 with appid "3" is what makes 阿竹 appear in the likers
		// list below.
		st.add("reports", ApiServer.map("appid", "3", "from", "6", "to", "p1"));
		st.add("group_rewards", ApiServer.map("groupid", "", "fromUser", "5", "toUser", "2", "coinNum", 100, "postsid", "p1"));
		// Two rewards for p1: 100 coins from 小梅 and 300 from 阿竹; the expected order puts 阿竹 first.
		st.add("group_rewards", ApiServer.map("groupid", "", "fromUser", "6", "toUser", "2", "coinNum", 300, "postsid", "p1"));
		LoveAndRewardUsersActivity love = Robolectric.buildActivity(LoveAndRewardUsersActivity.class,
				intent(LoveAndRewardUsersActivity.class).putExtra("fromType", "1").putExtra("id", "p1")).setup().get();
		await(() -> grid(love).getAdapter().getCount() == 1);
		assertEquals("喜欢列表", text(love, R.id.topbar));
		assertEquals("阿竹", gridName(love, 0));
		LoveAndRewardUsersActivity gift = Robolectric.buildActivity(LoveAndRewardUsersActivity.class,
				intent(LoveAndRewardUsersActivity.class).putExtra("fromType", "2").putExtra("id", "p1")).setup().get();
		await(() -> grid(gift).getAdapter().getCount() == 2);
		assertEquals("打赏列表", text(gift, R.id.topbar));
		assertEquals("阿竹", gridName(gift, 0));
		assertEquals("小梅", gridName(gift, 1));
	}
}
