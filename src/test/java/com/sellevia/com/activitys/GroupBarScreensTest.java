/*
 * Robolectric tests for the group bar home page, an author's group bars and posts, and the
 * square's attention list. Posts are seeded into the shared store st, and fragments are hosted in
 * a bare FragmentActivity. Rows are read through the adapter with header and footer rows left out.
 * Each test performs clicks or scroll and pull callbacks, then waits for the screen or the store
 * to change.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.fragment.AuthorGroupBarFragment;
import com.sellevia.com.fragment.AuthorTrendFragment;
import com.sellevia.com.fragment.SquareAttentionFragment;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The group bar home page, an author's group bars and posts, and the square's attention list. */
@RunWith(RobolectricTestRunner.class)
public class GroupBarScreensTest extends GroupTestBase {

	private void post(String id, String uid, String groupid, String desc, String time) {
		// Every seeded post has type "1" and an empty title; time is a string of epoch seconds.
		st.add("posts", ApiServer.map("id", id, "userid", uid, "groupid", groupid, "desc", desc, "title", "", "time", time, "type", "1"));
	}

	private static View host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so getView below is not null.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f.getView();
	}

	/** Row i of the list's own items (after its header rows). */
	private static View row(ListView lv, int i) {
		// A null convertView builds a fresh view each time, so after a change the test must call
		// row again to see it.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static int rows(ListView lv) {
		// Counts only the data rows, leaving out header and footer views.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static UserBean author(String uid) {
		// A UserBean with only userid set, built from JSON.
		return JsonUtils.fromJson("{\"userid\":\"" + uid + "\"}", UserBean.class);
	}

	private Activity groupBar() throws Exception {
		// The bean sets both id and groupid to g1.
		GroupBean g = JsonUtils.fromJson("{\"id\":\"g1\",\"groupid\":\"g1\"}", GroupBean.class);
		final Activity a = Robolectric.buildActivity(GroupBarHomePageActivity.class, intent(GroupBarHomePageActivity.class).putExtra("groupInfo", g)).setup().get();
		// The group name arrives from the server, so the test waits for it before using the page.
		await(() -> text(a, R.id.group_nickname).equals("书友吧"));
		// Switches the page to the posts list before tests read listview.
		a.findViewById(R.id.inner_trends_layout).performClick();
		return a;
	}

	@Test
	public void groupBarHomeShowsTheGroupsPostsAgreesAndFollows() throws Exception {
		post("p1", "5", "g1", "吧里的帖子", "1700000000");
		final Activity a = groupBar();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		await(() -> rows(lv) == 1);
		View r = row(lv, 0);
		assertEquals("吧里的帖子", text(r, R.id.content));
		// User 1 is a plain member here, so the pin control is hidden.
		assertEquals(View.GONE, r.findViewById(R.id.stick_layout).getVisibility());
		r.findViewById(R.id.agree_layout).performClick();
		// Agreeing raises the post's stored loveNum to 1.
		await(() -> "1".equals(String.valueOf(st.get("posts", "p1").get("loveNum"))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.attention_group).getVisibility());
		a.findViewById(R.id.attention_group).performClick();
		// The follow button hides itself once the follow succeeds, and a group_follows row is
		// stored.
		await(() -> a.findViewById(R.id.attention_group).getVisibility() == View.GONE);
		assertNotNull(st.first("group_follows", Store.eq("groupid", "g1", "userid", "1")));
	}

	@Test
	public void groupBarAdminPinsAPostToTheTop() throws Exception {
		// Membership type 2 for user 1 is what makes the pin control appear in the wait below.
		member("1", 2);
		post("p1", "5", "g1", "吧里的帖子", "1700000000");
		final Activity a = groupBar();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		await(() -> rows(lv) == 1 && row(lv, 0).findViewById(R.id.stick_layout).getVisibility() == View.VISIBLE);
		row(lv, 0).findViewById(R.id.stick_layout).performClick();
		// After pinning, the post appears in the pinned slot and is stored with isTop "1".
		await(() -> text(a, R.id.square_news_first_content).equals("吧里的帖子"));
		assertEquals("1", st.get("posts", "p1").get("isTop"));
		// row is called again because the earlier row view is a snapshot taken before the pin.
		assertEquals("已置顶", text(row(lv, 0), R.id.stick_count));
	}

	@Test
	public void authorGroupBarListsTheAuthorsGroupAndJoinsIt() throws Exception {
		UserBean author = author("2");
		author.setNickName("作者");
		View v = host(AuthorGroupBarFragment.newInstance(author));
		final ListView lv = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		await(() -> rows(lv) == 1);
		View r = row(lv, 0);
		// The row shows the group name and the author's nickname from the bean passed to the
		// fragment.
		assertEquals("书友吧", text(r, R.id.name));
		assertEquals("作者", text(r, R.id.authorname));
		r.findViewById(R.id.applyJoinBtn).performClick();
		// Applying to join stores a group_users row for user 1 in g1.
		await(() -> st.first("group_users", Store.eq("groupid", "g1", "userid", "1")) != null);
	}

	@Test
	public void authorTrendsListTheAuthorsPostsAndDeleteOnesOwn() throws Exception {
		// Only p1 belongs to user 1, so the list shows one row, with the menu icon visible for
		// one's own post.
		post("p1", "1", "", "我的帖子", "1700000000");
		post("p2", "5", "", "别人的帖子", "1700000100");
		View v = host(AuthorTrendFragment.newInstance(author("1")));
		final ListView lv = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		await(() -> rows(lv) == 1);
		View r = row(lv, 0);
		assertEquals("我的帖子", text(r, R.id.content));
		assertEquals(View.VISIBLE, r.findViewById(R.id.menu_icon).getVisibility());
		r.findViewById(R.id.menu_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		// The row is removed from the list at once; the server delete and its toast follow.
		assertEquals(0, rows(lv));
		await(() -> toasted("删除成功"));
		assertNull(st.get("posts", "p1"));
		assertNotNull(st.get("posts", "p2"));
	}

	@Test
	public void authorTrendsLoadTheNextPageWhenScrolledToTheEnd() throws Exception {
		// 21 posts, one more than the 20 that the first page is expected to show.
		for (int n = 0; n < 21; n++) {
			post("p" + n, "1", "", "帖子" + n, String.valueOf(1700000000 + n));
		}
		AuthorTrendFragment f = AuthorTrendFragment.newInstance(author("1"));
		final ListView lv = (ListView) host(f).findViewById(R.id.id_stickynavlayout_innerscrollview);
		await(() -> rows(lv) == 20);
		// header, 20 posts and footer: the footer at position 21 is the last one shown
		f.onScroll(lv, 12, 10, 22);
		// Going idle after the last item is shown loads the next page, which brings the rows to
		// 21.
		f.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> rows(lv) == 21);
	}

	@Test
	public void squareAttentionListsPostsOfFollowedUsersThenSaysNoMore() throws Exception {
		// User 1 follows user 5 only, so 阿竹's post is left out.
		st.add("follows", ApiServer.map("userid", "1", "touserid", "5"));
		post("p1", "5", "", "小梅的帖子", "1700000000");
		post("p2", "6", "", "阿竹的帖子", "1700000100");
		SquareAttentionFragment f = new SquareAttentionFragment();
		View v = host(f);
		final ListView lv = ((PullToRefreshListView) v.findViewById(R.id.listview)).getRefreshableView();
		await(() -> rows(lv) == 1);
		assertEquals("小梅的帖子", text(row(lv, 0), R.id.content));
		// Pulling up finds no further posts: a toast shows and the row count stays at 1.
		f.onPullUpToRefresh(null);
		await(() -> toasted("没有更多了！"));
		assertEquals(1, rows(lv));
	}
}
