package com.sellevia.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.com.activitys.ChatContactActivity;
import com.sellevia.com.activitys.GroupTestBase;
import com.sellevia.com.activitys.MessageFriendActivity;
import com.sellevia.com.activitys.MyAttentionActivity;
import com.sellevia.com.activitys.MyGroupActivity;
import com.sellevia.com.adapters.PinnedHeaderExpandableAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.PinnedHeaderExpandableListView;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The conversation list, the contacts page and the follow / group lists. */
@RunWith(RobolectricTestRunner.class)
public class ContactPagesTest extends GroupTestBase {

	/**
	 * Builds a fresh host activity for each fragment and commits it with commitNow, so the
	 * fragment's view exists when this returns.
	 */
	private static <F extends Fragment> F host(F f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f;
	}

	/**
	 * Builds an incoming one-to-one message: a custom element with JSON naming the sender,
	 * nickname and recipient "1", then a text element; TIMManager files it under the sender's
	 * conversation and returns it.
	 */
	private static TIMMessage receive(String from, String nick, String text) {
		TIMMessage m = new TIMMessage();
		TIMCustomElem ext = new TIMCustomElem();
		// The JSON is put together by string concatenation, so from and nick must not contain
		// quotes.
		ext.setData(("{\"fromUser\":\"" + from + "\",\"fromNickname\":\"" + nick + "\",\"toUser\":\"1\",\"msgType\":\"0\",\"contentType\":\"\"}").getBytes());
		TIMTextElem t = new TIMTextElem();
		t.setText(text);
		m.addElement(ext);
		m.addElement(t);
		return TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, from, from, m);
	}

	/**
	 * A RecyclerView creates no children until it is measured and laid out, so this forces a
	 * 480×800 layout before reading row i; rows are counted by screen position, not by adapter
	 * position.
	 */
	private static View row(RecyclerView rv, int i) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 800);
		return rv.getChildAt(i);
	}

	@Test
	public void conversationListShowsLastMessageAndUnreadAndOpensChat() throws Exception {
		// Two messages from user 2 make one conversation showing the latest text and an unread
		// count of 2.
		receive("2", "吧主", "早");
		receive("2", "吧主", "在吗");
		HWChatAllHistoryFragment f = host(new HWChatAllHistoryFragment());
		RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.list);
		await(() -> rv.getAdapter().getItemCount() == 1 && rv.getVisibility() == View.VISIBLE);
		View r = row(rv, 0);
		assertEquals("吧主", text(r, R.id.name));
		assertEquals("在吗", text(r, R.id.message));
		assertEquals("2", text(r, R.id.unread_msg_number));
		// MainActivity hands on each new message: a newer conversation (a later second) comes first
		Thread.sleep(1000);
		// The new message is pushed through ObservableManager under the fragment's name, which is
		// how the list learns of it while open.
		ObservableManager.newInstance().notify("HWChatAllHistoryFragment", receive("5", "小梅", "你好"));
		await(() -> rv.getAdapter().getItemCount() == 2);
		assertEquals("小梅", text(row(rv, 0), R.id.name));
		// Row 1 is now user 2's conversation, since user 5's newer one moved to the top.
		row(rv, 1).performClick();
		Intent chat = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(HWChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("toUser"));
		// Opening the chat passes chat type 1 and marks the conversation read, so the badge is
		// hidden afterwards.
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "2").getUnreadMessageNum());
		assertEquals(View.GONE, row(rv, 1).findViewById(R.id.unread_msg_number).getVisibility());
		// long press: delete the conversation
		row(rv, 1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_conversation_messages).performClick();
		assertEquals(1, rv.getAdapter().getItemCount());
		// Deleting from the long-press dialog removes the conversation from both the adapter and
		// TIMManager's list.
		assertEquals(1, TIMManager.getInstance().getConversionList().size());
	}

	@Test
	public void conversationListHidesTheEmptyNoticeOnceLoaded() throws Exception {
		receive("2", "吧主", "早");
		HWChatAllHistoryFragment f = host(new HWChatAllHistoryFragment());
		RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.list);
		await(() -> rv.getAdapter().getItemCount() == 1 && rv.getVisibility() == View.VISIBLE);
		// Once a conversation has loaded, the empty-list notice is hidden.
		assertEquals(View.GONE, f.getView().findViewById(R.id.nulllayout).getVisibility());
	}

	@Test
	public void contactsShowFriendsGroupsFollowingsAndFansAndOpenGroupChat() throws Exception {
		// Pairs are (follower, followed): users 1 and 2 follow each other, 1 follows 5 and 6
		// follows 1, so 2 counts as a friend, the followings are 2 and 5, and the fans are 2 and
		// 6.
		for (String[] f : new String[][] { { "1", "2" }, { "2", "1" }, { "1", "5" }, { "6", "1" } }) {
			st.add("follows", ApiServer.map("userid", f[0], "touserid", f[1]));
		}
		member("1", 1);
		ChatContactFragment f = host(new ChatContactFragment());
		PinnedHeaderExpandableListView lv = (PinnedHeaderExpandableListView) f.getView().findViewById(R.id.explistview);
		PinnedHeaderExpandableAdapter ad = (PinnedHeaderExpandableAdapter) lv.getExpandableListAdapter();
		// Waits until all four sections exist and the followings section has both entries, since
		// the sections fill from separate requests.
		await(() -> ad.getGroupCount() == 4 && ad.getChildrenCount(2) == 2);
		assertEquals("[我的好友, 我的群组, 我的关注, 我的粉丝]", ad.getGroupData().toString());
		assertEquals("吧主", ((User) ad.getChild(0, 0)).getNickname());
		assertEquals("小梅", ((User) ad.getChild(2, 1)).getNickname());
		assertEquals("阿竹", ((User) ad.getChild(3, 1)).getNickname());
		assertEquals(1, ad.getChildrenCount(1));
		// Group 1, child 0 is the single group; clicking it opens the chat with its id and name.
		f.onChildClick(lv, null, 1, 0, 0);
		Intent chat = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals("g1", chat.getStringExtra("groupId"));
		assertEquals("书友吧", chat.getStringExtra("toNickname"));
		// the old contacts screen holds the same page
		FragmentActivity c = Robolectric.buildActivity(ChatContactActivity.class, intent(ChatContactActivity.class)).setup().get();
		assertEquals("好友", text(c, R.id.topbar));
		assertTrue(c.getSupportFragmentManager().getFragments().get(0) instanceof ChatContactFragment);
	}

	@Test
	public void followEntryWithoutLoginTimeShowsLongAgo() {
		// A follow entry that has no login time is shown as "很久以前".
		ArrayList<User> users = new ChatContactFragment().paraseAttentionOrFansData(
				"{\"code\":\"1\",\"list\":[{\"userid\":\"7\",\"nickname\":\"阿竹\"}]}");
		assertEquals(1, users.size());
		assertEquals("很久以前", users.get(0).getTime());
	}

	@Test
	public void followListPagesAndEnds() throws Exception {
		// 21 followed users, one more than the first page of 20.
		for (int i = 0; i < 21; i++) {
			st.add("users", ApiServer.map("id", "u" + i, "nickname", "读者" + i));
			st.add("follows", ApiServer.map("userid", "1", "touserid", "u" + i));
		}
		Activity a = Robolectric.buildActivity(MyAttentionActivity.class, intent(MyAttentionActivity.class).putExtra("from", 1)).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.listview);
		ListView list = lv.getRefreshableView();
		// the screen loads when it opens, and its refresh header (in after 300 ms) loads again unless a load is under way
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		await(() -> list.getAdapter().getCount() >= 20 && !lv.isRefreshing());
		assertEquals("我的关注", text(a, R.id.topbar));
		// Header and footer rows are subtracted so only user rows are counted.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		((MyAttentionActivity) a).onPullUpToRefresh(lv);
		await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 21);
		((MyAttentionActivity) a).onPullUpToRefresh(lv);
		await(() -> toasted("没有更多了"));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, lv.getMode());
		// the follow button unfollows, then follows again
		for (String state : new String[] { "关注", "已关注" }) {
			View r = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			r.findViewById(R.id.attentionBtn).performClick();
			await(() -> state.equals(text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.attentionBtn)));
		}
		// After unfollowing and following again, user 1 still has all 21 follow rows.
		assertEquals(21, st.count("follows", Store.eq("userid", "1")));
	}

	@Test
	public void myGroupsListOpensGroupChatAndChatModeToggles() throws Exception {
		member("1", 1);
		Activity a = Robolectric.buildActivity(MyGroupActivity.class, intent(MyGroupActivity.class)).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first row after the headers is the one group, g1.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("g1", shadowOf(a).getNextStartedActivity().getStringExtra("groupId"));

		Activity m = Robolectric.buildActivity(MessageFriendActivity.class, intent(MessageFriendActivity.class)).setup().get();
		// Each tap on the chat-mode row flips the label between "聊天" and "静音" and the stored flag
		// that LocalStore.getChatMode reads.
		assertEquals("聊天", text(m, R.id.setting_chat_mode_brief));
		m.findViewById(R.id.setting_chat_mode_layout).performClick();
		assertEquals("静音", text(m, R.id.setting_chat_mode_brief));
		assertTrue(LocalStore.getChatMode(m));
		m.findViewById(R.id.setting_chat_mode_layout).performClick();
		assertFalse(LocalStore.getChatMode(m));
	}
}
