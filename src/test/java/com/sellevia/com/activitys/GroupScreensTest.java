/*
 * Tests the new group home, the member list with its admin popup menu, member search and the
 * reward ranking, all against group g1 in st. Roles go in through member: role 3 makes user 2 the
 * one shown as 吧主, and role 2 gives user 1 the pin and delete controls. row binds a fresh holder
 * from the inner adapter, so position 0 is the group card on the first tab and the newest post
 * after switching to trends. Membership, follows, pins and removals are checked in st after
 * waiting for the screen to update.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.User;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A group's home (join, follow, pin and delete a post), its members (remove, black sheet), member search and the reward ranking. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest extends GroupTestBase {

	private NewGroupHomeActivity home() throws Exception {
		GroupBean g = new GroupBean();
		g.setId("g1");
		g.setGroupid("g1");
		// The GroupBean carries only g1's ids, and the wait for the group name shows the rest has
		// loaded.
		NewGroupHomeActivity a = Robolectric.buildActivity(NewGroupHomeActivity.class, intent(NewGroupHomeActivity.class).putExtra("groupInfo", g)).setup().get();
		await(() -> text(a, R.id.group_nickname).equals("书友吧"));
		return a;
	}

	/** Row pos of the posts list, freshly bound. */
	private static View row(NewGroupHomeActivity a, int pos) {
		RecyclerView rv = a.findViewById(R.id.recycler_view);
		// Uses the inner adapter, so positions skip the rows that LRecyclerViewAdapter wraps
		// around it.
		RecyclerView.Adapter in = ((LRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter();
		RecyclerView.ViewHolder h = in.createViewHolder(rv, in.getItemViewType(pos));
		// A new holder is created and bound on each call, so the view always reflects the current
		// data.
		in.bindViewHolder(h, pos);
		return h.itemView;
	}

	private NewGroupHomeActivity adminOnPosts() throws Exception {
		member("1", 2);
		// p2 at time 200 is newer than p1 at 100, so p2 comes first in trends.
		st.add("posts", ApiServer.map("id", "p1", "userid", "5", "groupid", "g1", "title", "旧帖", "desc", "第一章", "time", "100"));
		st.add("posts", ApiServer.map("id", "p2", "userid", "6", "groupid", "g1", "title", "新帖", "desc", "第二章", "time", "200"));
		NewGroupHomeActivity a = home();
		// Waits until mAdapter holds both posts.
		await(() -> a.mAdapter.getDatas().size() == 2);
		a.findViewById(R.id.inner_trends_layout).performClick();
		// After the tab switch, waits until row 1 shows the pin control.
		await(() -> row(a, 1).findViewById(R.id.stick_layout).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void homeShowsTheGroupAndJoinsAnOpenGroup() throws Exception {
		// User 2 with role 3 is the one named 吧主 in user_nickname.
		member("2", 3);
		NewGroupHomeActivity a = home();
		assertEquals("群号：g1", text(a, R.id.title1));
		assertEquals("吧主", text(a, R.id.user_nickname));
		View card = row(a, 0);
		assertEquals("一起读书", text(card, R.id.group_brief));
		// Only user 2 is a member, so the count reads 1.
		assertEquals("群成员(1)", text(card, R.id.group_members_count));
		card.findViewById(R.id.group_members_container_layout).performClick();
		// The members block starts a screen that carries groupid g1.
		assertEquals("g1", shadowOf(a).getNextStartedActivity().getStringExtra("groupid"));
		assertEquals("加群", text(a, R.id.join_group));
		a.findViewById(R.id.join_group).performClick();
		// Joining turns the button into 发消息 and stores the membership; the follow may be stored
		// later, hence the separate wait.
		await(() -> text(a, R.id.join_group).equals("发消息"));
		assertNotNull(st.first("group_users", Store.eq("groupid", "g1", "userid", "1")));
		await(() -> st.first("group_follows", Store.eq("groupid", "g1", "userid", "1")) != null);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(HWChatActivity.class.getName(), chat.getComponent().getClassName());
		// Then the chat starts with groupId g1.
		assertEquals("g1", chat.getStringExtra("groupId"));
	}

	@Test
	public void homeRefusesToJoinFromTheBlackSheet() throws Exception {
		// A group_kills record for user 1 blocks joining.
		st.add("group_kills", ApiServer.map("groupid", "g1", "userid", "1"));
		NewGroupHomeActivity a = home();
		a.findViewById(R.id.join_group).performClick();
		await(() -> toasted("您被管理员拉入黑名单，暂时不能加群！"));
		assertNull(st.first("group_users", Store.eq("groupid", "g1", "userid", "1")));
		assertEquals("加群", text(a, R.id.join_group));
	}

	@Test
	public void trendsTabFollowsTheGroup() throws Exception {
		NewGroupHomeActivity a = home();
		a.findViewById(R.id.inner_trends_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.attention_group).getVisibility());
		a.findViewById(R.id.attention_group).performClick();
		await(() -> a.findViewById(R.id.attention_group).getVisibility() == View.GONE);
		assertNotNull(st.first("group_follows", Store.eq("groupid", "g1", "userid", "1")));
	}

	@Test
	public void adminPinsAPostToTheTop() throws Exception {
		NewGroupHomeActivity a = adminOnPosts();
		assertEquals("新帖", text(row(a, 0), R.id.title));
		// Row 1 is p1, the older post, and is not yet pinned.
		assertEquals("置顶", text(row(a, 1), R.id.stick_count));
		row(a, 1).findViewById(R.id.stick_layout).performClick();
		await(() -> text(row(a, 1), R.id.stick_count).equals("已置顶"));
		// Pinning stores isTop 1 and puts the post's title in the header's first slot.
		assertEquals("1", st.get("posts", "p1").get("isTop"));
		assertEquals("旧帖", text(a.headView, R.id.square_news_first_content));
	}

	@Test
	public void adminDeletesAPostFromItsMenu() throws Exception {
		NewGroupHomeActivity a = adminOnPosts();
		row(a, 0).findViewById(R.id.menu_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		// The post leaves mAdapter at once; the server delete completes later.
		assertEquals(1, a.mAdapter.getDatas().size());
		await(() -> toasted("删除成功"));
		assertNull(st.get("posts", "p2"));
	}

	private GroupMembersActivity members() throws Exception {
		member("2", 3);
		member("1", 2);
		member("5", 1);
		member("6", 1);
		GroupMembersActivity a = Robolectric.buildActivity(GroupMembersActivity.class, intent(GroupMembersActivity.class).putExtra("groupid", "g1")).setup().get();
		// Waits for the more button to become visible before any test uses it.
		await(() -> a.findViewById(R.id.moreButton).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Opens the admin's menu, picks the item, then checks the member uid. */
	private static void choose(GroupMembersActivity a, int item, String uid) {
		// The popup item sets the mode, then the row whose uid matches is clicked; if no uid
		// matches, nothing is clicked.
		a.findViewById(R.id.moreButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		ListView lv = a.findViewById(R.id.memberlist);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (uid.equals(((User) lv.getAdapter().getItem(i)).getUid())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
	}

	@Test
	public void adminRemovesAChosenMember() throws Exception {
		GroupMembersActivity a = members();
		ListView lv = a.findViewById(R.id.memberlist);
		// Four members were seeded.
		assertEquals(4, lv.getAdapter().getCount());
		a.findViewById(R.id.moreButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		assertEquals("删除", text(a, R.id.posttv));
		a.findViewById(R.id.posttv).performClick();
		// In delete mode, posttv reads 删除, and pressing it with no one chosen toasts 请选择用户.
		assertTrue(toasted("请选择用户"));
		// choose opens the menu again before clicking member 5.
		choose(a, R.id.delete, "5");
		a.findViewById(R.id.posttv).performClick();
		confirm();
		// The list drops to three once member 5 is removed.
		await(() -> lv.getAdapter().getCount() == 3);
		assertNull(st.first("group_users", Store.eq("groupid", "g1", "userid", "5")));
	}

	@Test
	public void adminPutsAMemberOnTheBlackSheetWhichListsHim() throws Exception {
		GroupMembersActivity a = members();
		choose(a, R.id.movetoblack, "6");
		// In black-sheet mode, posttv reads 确定.
		assertEquals("确定", text(a, R.id.posttv));
		a.findViewById(R.id.posttv).performClick();
		confirm();
		ListView lv = a.findViewById(R.id.memberlist);
		await(() -> lv.getAdapter().getCount() == 3);
		assertNull(st.first("group_users", Store.eq("groupid", "g1", "userid", "6")));
		// Moving a member to the black sheet removes the membership and adds a group_kills record.
		assertNotNull(st.first("group_kills", Store.eq("groupid", "g1", "userid", "6")));

		BlackListActivity b = Robolectric.buildActivity(BlackListActivity.class, intent(BlackListActivity.class).putExtra("groupId", "g1")).setup().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) b.findViewById(R.id.listview)).getRefreshableView();
		await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first data item after the header rows is user 6, named 阿竹.
		assertEquals("阿竹", ((com.sellevia.com.beans.UserBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getNickName());
	}

	@Test
	public void memberSearchFiltersTheLoadedMembersByNickname() throws Exception {
		List<User> all = new ArrayList<>();
		for (String[] u : new String[][] { { "5", "小梅" }, { "6", "阿竹" } }) {
			User m = new User();
			m.setUid(u[0]);
			m.setNickname(u[1]);
			all.add(m);
		}
		((BookApp) BookApp.getInstance()).setMemberlist(all);
		GroupMemberSearchActivity a = Robolectric.buildActivity(GroupMemberSearchActivity.class, intent(GroupMemberSearchActivity.class)).setup().get();
		EditText q = a.findViewById(R.id.query);
		ListView lv = a.findViewById(R.id.search_listView);
		q.setText("梅");
		// Text changes filter at once: 梅 matches only 小梅.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("5", ((User) lv.getAdapter().getItem(0)).getUid());
		q.setText("无此人");
		// A query with no match shows the empty view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
		q.setText(" ");
		// A lone space is refused with a toast.
		assertTrue(toasted("搜索内容不能为空"));
	}

	@Test
	public void rankingListsMembersByTheRewardsTheyGave() throws Exception {
		member("1", 1);
		// User 1 becomes a member with userBookStatus 2.
		st.set("group_users", Store.eq("userid", "1"), ApiServer.map("userBookStatus", "2"));
		member("5", 1);
		member("6", 1);
		st.add("group_rewards", ApiServer.map("groupid", "g1", "fromUser", "5", "coinNum", "100"));
		// User 6 gave 300 coins and user 5 gave 100, so 6 ranks above 5.
		st.add("group_rewards", ApiServer.map("groupid", "g1", "fromUser", "6", "coinNum", "300"));
		// from_chat is passed in and is expected again on the member list intent.
		Intent i = intent(RankingActivity.class).putExtra("groupid", "g1").putExtra("from_chat", true).putExtra("adminid", "2");
		RankingActivity a = Robolectric.buildActivity(RankingActivity.class, i).setup().get();
		ListView lv = a.findViewById(R.id.rankinglist);
		await(() -> lv.getAdapter().getCount() == 4); // the header and three members
		assertEquals("6", ((User) lv.getAdapter().getItem(1)).getUid());
		assertEquals("5", ((User) lv.getAdapter().getItem(2)).getUid());
		String content = ((android.widget.TextView) a.findViewById(R.id.content)).getText().toString();
		// content is checked only for 1星 and 5, with its own text as the failure message.
		assertTrue(content, content.contains("1星") && content.contains("5"));
		a.findViewById(R.id.posttv).performClick();
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupMembersActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("g1", all.getStringExtra("groupid"));
		assertTrue(all.getBooleanExtra("from_chat", false));
	}
}
