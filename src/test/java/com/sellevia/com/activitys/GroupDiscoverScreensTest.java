/*
 * Covers the group detail screen, group search, the three discover fragments, the tag tab and the
 * liker list, each built from records seeded into st before the screen is created. Tests click
 * views; where a touch gesture would be needed, they call the refresh handlers directly. list and
 * count read the inner view of a pull-to-refresh wrapper and count only data items, leaving header
 * rows out. Joining an open group is checked end to end: the membership in st, the chat screen
 * started with the group's tx id, and one message placed in that conversation.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sellevia.com.R;
import com.sellevia.com.fragment.DiscoverGroupBarFragment;
import com.sellevia.com.fragment.DiscoverStarFragment;
import com.sellevia.com.fragment.DiscoverSuperStarFragment;
import com.sellevia.server.ApiServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Group introduction, group search and the discover lists (group bars, editors, authors). */
@RunWith(RobolectricTestRunner.class)
public class GroupDiscoverScreensTest extends GroupTestBase {

	@Test
	public void groupDetailShowsTheGroupAndJoinsAnOpenOne() throws Exception {
		// Updates g1's row with a tx id, two tags and a groupSum, so the detail screen has them to
		// show.
		st.set("groups", com.sellevia.server.Store.eq("groupid", "g1"), ApiServer.map("tx_groupid", "tx1", "tag", java.util.Arrays.asList("玄幻", "连载"), "groupSum", "5万"));
		// One member with role 1, so the member count reads 1.
		member("5", 1);
		GroupDetailedActivity a = Robolectric.buildActivity(GroupDetailedActivity.class,
				intent(GroupDetailedActivity.class).putExtra("groupid", "g1").putExtra("from_group", "2")).setup().get();
		await(() -> text(a, R.id.topbar).equals("书友吧"));
		assertEquals("一起读书", text(a, R.id.group_introduce));
		assertEquals("1", text(a, R.id.groupmembercount));
		assertEquals("连载", text(a, R.id.label2));
		// With two tags, label2 shows the second one and no label3 view is found at all.
		assertNull(a.findViewById(R.id.label3));
		// User 1 is not a member, so the button offers to apply.
		assertEquals(a.getString(R.string.group_apply_add_in), text(a, R.id.apply_button));
		a.findViewById(R.id.apply_button).performClick();
		// Waits for both the stored membership and the started chat, since they need not arrive
		// together.
		await(() -> st.first("group_users", com.sellevia.server.Store.eq("groupid", "g1", "userid", "1")) != null
				&& shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(HWChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("tx1", chat.getStringExtra("toUser"));
		// The chat opens with the tx id as toUser, and exactly one message sits in that group's
		// conversation.
		assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.Group, "tx1").getLastMsgs(10).size());
	}

	@Test
	public void groupDetailOfAClosedGroupOnlySaysItIsNotOpen() throws Exception {
		// With joinType 1, the apply click only toasts 此群暂未开放.
		st.set("groups", com.sellevia.server.Store.eq("groupid", "g1"), ApiServer.map("joinType", "1"));
		member("5", 1);
		GroupDetailedActivity a = Robolectric.buildActivity(GroupDetailedActivity.class,
				intent(GroupDetailedActivity.class).putExtra("groupid", "g1").putExtra("from_group", "2")).setup().get();
		await(() -> text(a, R.id.apply_button).equals(a.getString(R.string.group_apply_add_in)));
		a.findViewById(R.id.apply_button).performClick();
		assertTrue(toasted("此群暂未开放"));
		assertNull(shadowOf(a).getNextStartedActivity());
		// No chat starts, and the group still has only the one seeded member.
		assertEquals(1, st.count("group_users", com.sellevia.server.Store.eq("groupid", "g1")));
	}

	@Test
	public void groupSearchFindsByNameShowsEmptyResultAndRejectsBlank() throws Exception {
		// g2 has groupType 1, and the test expects it in the author group list.
		st.add("groups", ApiServer.map("id", "g2", "groupid", "g2", "groupname", "作者交流群", "groupType", "1"));
		GroupSearchActivity a = Robolectric.buildActivity(GroupSearchActivity.class, intent(GroupSearchActivity.class)).setup().get();
		ListView author = a.findViewById(R.id.authorgrouplistView), book = a.findViewById(R.id.bookgrouplistView);
		// Both lists get adapters only after the screen's first load.
		await(() -> author.getAdapter() != null && book.getAdapter() != null);
		assertEquals("作者交流群", text(author.getAdapter().getView(0, null, author), R.id.group_name));
		EditText q = a.findViewById(R.id.query);
		q.setText("   ");
		a.findViewById(R.id.canceltv).performClick();
		// A whitespace-only query is refused with a toast.
		assertTrue(toasted("搜索内容不能为空"));
		q.setText("交流");
		a.findViewById(R.id.canceltv).performClick();
		// The search result for 交流 shows in the book list.
		await(() -> book.getAdapter().getCount() == 1 && text(book.getAdapter().getView(0, null, book), R.id.group_name).equals("作者交流群"));
		book.getAdapter().getView(0, null, book).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("g2", detail.getStringExtra("groupid"));
		// The detail screen is opened with from_group 2.
		assertEquals("2", detail.getStringExtra("from_group"));
		q.setText("没有这个");
		a.findViewById(R.id.canceltv).performClick();
		await(() -> a.findViewById(R.id.emptytv).getVisibility() == View.VISIBLE);
		// No match shows emptytv and hides the scrollview.
		assertEquals(View.GONE, a.findViewById(R.id.scrollview).getVisibility());
	}

	@Test
	public void discoverListsShowGroupsEditorsAndPagedAuthors() throws Exception {
		st.set("groups", com.sellevia.server.Store.eq("groupid", "g1"), ApiServer.map("isRec", "1", "recDesc", "读书会"));
		// One editor of userType 3 and 21 checked authors of userType 2; 21 is one more than a
		// page of 20.
		st.add("users", ApiServer.map("id", "7", "nickname", "编辑甲", "userType", "3", "isCheck", "1"));
		for (int i = 0; i < 21; i++) {
			st.add("users", ApiServer.map("id", "a" + i, "penname", "作者" + i, "userType", "2", "isCheck", "1"));
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DiscoverGroupBarFragment bars = new DiscoverGroupBarFragment();
		DiscoverStarFragment editors = new DiscoverStarFragment();
		DiscoverSuperStarFragment authors = new DiscoverSuperStarFragment();
		// All three fragments go into the same container in one commitNow, so their views exist
		// right away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bars).add(android.R.id.content, editors)
				.add(android.R.id.content, authors).commitNow();
		ListView barList = list(bars.getView(), R.id.listview);
		ListView authorList = list(authors.getView(), R.id.listview);
		// The editors' grid is read through list too, since list casts to any AbsListView.
		await(() -> count(barList) == 1 && count(authorList) == 20 && count(list(editors.getView(), R.id.gridview)) == 1);
		View header = null;
		HeaderViewListAdapter h = (HeaderViewListAdapter) barList.getAdapter();
		// Scans the header rows for the one holding group_bar_first_layout. The recommended group
		// shows there, with recDesc prefixed by 活动：.
		for (int i = 0; i < h.getHeadersCount() && header == null; i++) {
			header = h.getView(i, null, barList).findViewById(R.id.group_bar_first_layout);
		}
		assertNotNull(header);
		assertEquals("书友吧", text(header, R.id.group_name));
		assertEquals("活动：读书会", text(header, R.id.activities));
		// Pull-up loads the 21st author.
		authors.onPullUpToRefresh(null);
		await(() -> count(authorList) == 21);
	}

	@Test
	public void quackTabShowsTheTagsPostsPageByPage() throws Exception {
		for (int i = 0; i < 21; i++) {
			// 21 posts tagged 吐槽 with times 100 to 120; the post tagged 书评 must not appear.
			st.add("posts", ApiServer.map("userid", "5", "title", "槽" + i, "tag", "吐槽", "time", 100 + i));
		}
		st.add("posts", ApiServer.map("userid", "6", "title", "别的", "tag", "书评", "time", 500));
		QuackTabActivity a = Robolectric.buildActivity(QuackTabActivity.class,
				intent(QuackTabActivity.class).putExtra("titleStr", "吐槽").putExtra("dataStr", "吐槽")).setup().get();
		assertEquals("吐槽", text(a, R.id.tab_title));
		ListView l = list(a.getWindow().getDecorView(), R.id.listview);
		await(() -> count(l) == 20);
		// The first data item after the headers is 槽20, the one with the highest time.
		assertEquals("槽20", ((com.sellevia.com.beans.FeedBean) l.getAdapter().getItem(((HeaderViewListAdapter) l.getAdapter()).getHeadersCount())).getTitle());
		a.onPullUpToRefresh(null);
		await(() -> count(l) == 21);
		// The second pull finds no more posts and toasts 没有更多了！.
		a.onPullUpToRefresh(null);
		await(() -> toasted("没有更多了！"));
	}

	@Test
	public void themeDragListShowsWhoLikedAPostAndLoadsTheNextPage() throws Exception {
		st.add("posts", ApiServer.map("id", "p1", "userid", "5", "desc", "好文"));
		for (int i = 0; i < 12; i++) {
			// Twelve likes alternate between users 5 and 6, more than the first page of 10.
			st.add("events", ApiServer.map("appid", "2", "to", "p1", "postsId", "p1", "from", i % 2 == 0 ? "5" : "6", "time", i));
		}
		ThemeDragListActivity a = Robolectric.buildActivity(ThemeDragListActivity.class,
				intent(ThemeDragListActivity.class).putExtra("id", "p1")).setup().get();
		// The title counts all 12 events, not just the loaded page.
		await(() -> text(a, R.id.title).equals("有12个人觉得这个贴子很赞"));
		assertEquals("【记录贴】  好文", text(a, R.id.text));
		ListView l = list(a.getWindow().getDecorView(), R.id.playing_listview);
		assertEquals(10, count(l));
		// the pull-up (a touch gesture) hands the list to its refresh listener
		PullToRefreshBase<ListView> pull = a.findViewById(R.id.playing_listview);
		// Reads the private mOnRefreshListener field and calls it, as a pull would.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(pull, "mOnRefreshListener").onRefresh(pull);
		await(() -> count(l) == 12);
		// Clicking the post block opens FeedV2DetailActivity with the post as a FeedBean extra.
		a.findViewById(R.id.layout).performClick();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedV2DetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("p1", ((com.sellevia.com.beans.FeedBean) post.getSerializableExtra("feed")).getId());
	}

	@SuppressWarnings("unchecked")
	private static <T extends android.widget.AbsListView> T list(View root, int id) {
		// Casts the view at id to a pull-to-refresh wrapper and returns its inner view; the
		// unchecked cast lets callers take a ListView or a GridView.
		return (T) ((PullToRefreshAdapterViewBase<?>) root.findViewById(id)).getRefreshableView();
	}

	private static int count(android.widget.AbsListView l) {
		ListAdapter ad = l.getAdapter();
		// A null adapter counts as 0, and a HeaderViewListAdapter is unwrapped so that headers and
		// footers are left out.
		return ad == null ? 0 : ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
	}
}
