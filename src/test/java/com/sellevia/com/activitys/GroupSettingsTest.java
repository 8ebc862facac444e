/*
 * Drives the group settings, one-to-one chat settings, group black list, join request and group
 * activities screens under Robolectric against the local ApiServer that GroupTestBase starts. Each
 * test seeds rows in the shared Store st, builds the activity from an intent() with the extras
 * that screen reads, and clicks its views. It then uses await to pump the main looper until the
 * server's reply has been applied. Finally it checks Store rows, MySharedPreferences keys, TIM
 * manager state, toasts, the result intent or the started intent. All tests depend on the base
 * class having created group g1 and signed in user "1" before they run.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A group's settings (quit, unfollow, notices, shield, black sheet), a chat's settings, the black sheet, asking to join and the group's activities. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest extends GroupTestBase {

	/**
	 * Sets both id and groupid to "g1" so every request the screen builds names g1; isBaUser is
	 * the follow flag, and the unfollow test passes "1" and expects "0" back.
	 */
	private ChatGroupSettingsActivity settings(String isBaUser) {
		GroupBean g = new GroupBean();
		g.setId("g1");
		g.setGroupid("g1");
		g.setIsBaUser(isBaUser);
		return Robolectric.buildActivity(ChatGroupSettingsActivity.class, intent(ChatGroupSettingsActivity.class).putExtra("groupInfo", g)).setup().get();
	}

	private ChatSettingsActivity chatSettings() {
		// User "1" is talking to user "5" as a friend; the preference keys checked later are built
		// from these two ids, for example "black_1_5".
		Intent i = intent(ChatSettingsActivity.class).putExtra("toUser", "5").putExtra("fromUser", "1").putExtra("toNickname", "小梅")
				.putExtra("toChatUsername", "5").putExtra("isFriend", true);
		return Robolectric.buildActivity(ChatSettingsActivity.class, i).setup().get();
	}

	/**
	 * The default is "", so an await that compares with "1" keeps polling until the screen has
	 * written the key.
	 */
	private String pref(Activity a, String key) {
		return MySharedPreferences.getMySharedPreferences(a).getValue(key, "");
	}

	@Test
	public void quittingLeavesTheGroup() throws Exception {
		// Type 1 makes user 1 a plain member; the admin tests pass 2 instead.
		member("1", 1);
		ChatGroupSettingsActivity a = settings("0");
		a.findViewById(R.id.delete_group_btn).performClick();
		// The quit button only opens a confirmation dialog; the request is sent once its first
		// button is clicked.
		confirm();
		// Finishing is the sign that the quit reply was handled, so the row and result checks
		// below run only after it.
		await(a::isFinishing);
		assertNull(st.first("group_users", Store.eq("groupid", "g1", "userid", "1")));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(toasted("退群成功"));
	}

	@Test
	public void unfollowingHidesTheActionAndReturnsTheState() throws Exception {
		// A follow row for user 1 and g1 makes the screen start in the followed state, which the
		// label check relies on.
		st.add("group_follows", ApiServer.map("groupid", "g1", "userid", "1"));
		ChatGroupSettingsActivity a = settings("1");
		assertEquals("取消关注", text(a, R.id.action));
		a.findViewById(R.id.action).performClick();
		// The action view being hidden is the sign that the unfollow reply has arrived.
		await(() -> a.findViewById(R.id.action).getVisibility() == View.GONE);
		assertNull(st.first("group_follows", Store.eq("groupid", "g1", "userid", "1")));
		// The back button sets the result intent; reading "0" from the returned GroupBean shows
		// that the cleared follow flag is handed back to the caller.
		a.findViewById(R.id.btn_back).performClick();
		assertEquals("0", ((GroupBean) shadowOf(a).getResultIntent().getSerializableExtra("groupInfo")).getIsBaUser());
	}

	@Test
	public void adminOpensTheBlackSheet() throws Exception {
		member("1", 2);
		ChatGroupSettingsActivity a = settings("0");
		// The black list entry shows only after the screen learns that user 1 is an admin (type
		// 2), so the click has to wait for it.
		await(() -> a.findViewById(R.id.blacksheet).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.blacksheet).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BlackListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g1", next.getStringExtra("groupId"));
	}

	@Test
	public void groupNoticeAndShieldSwitchesAreKept() throws Exception {
		ChatGroupSettingsActivity a = settings("0");
		a.findViewById(R.id.newmessagelayout).performClick();
		// The key is built from user id 1 and group id g1; the same click also stores a user_sets
		// row, which uses appid 13 here and appid 15 for one-to-one chats.
		await(() -> pref(a, "group_newmessage_notice_1_g1").equals("1"));
		assertNotNull(st.first("user_sets", Store.eq("appid", "13", "from", "1", "to", "g1", "type", "1")));
		a.findViewById(R.id.pingbilayout).performClick();
		await(() -> pref(a, "pingbi_group_1_g1").equals("1"));
		// Shielding is checked in two places: the preference, and g1's receive option in
		// TIMGroupManager.
		assertEquals(TIMGroupReceiveMessageOpt.NotReceive, TIMGroupManager.getInstance().getReceiveMessageOpt("g1"));
	}

	@Test
	public void chatSettingsFollowsAndUnfollows() throws Exception {
		ChatSettingsActivity a = chatSettings();
		// The starting label depends on the follow state, which the screen loads after start, so
		// the test waits for it before clicking.
		await(() -> text(a, R.id.guanzhu_btn).equals("关注好友"));
		a.findViewById(R.id.guanzhu_btn).performClick();
		await(() -> text(a, R.id.guanzhu_btn).equals("取消关注"));
		assertNotNull(st.first("follows", Store.eq("userid", "1", "touserid", "5")));
		a.findViewById(R.id.guanzhu_btn).performClick();
		await(() -> text(a, R.id.guanzhu_btn).equals("关注好友"));
		assertNull(st.first("follows", Store.eq("userid", "1", "touserid", "5")));
	}

	@Test
	public void chatNoticeAndBlackListSwitchesAreKept() throws Exception {
		ChatSettingsActivity a = chatSettings();
		a.findViewById(R.id.newmessagelayout).performClick();
		await(() -> pref(a, "single_chat_newmessage_notice_1_5").equals("1"));
		assertNotNull(st.first("user_sets", Store.eq("appid", "15", "from", "1", "to", "5", "type", "1")));
		a.findViewById(R.id.pingbilayout).performClick();
		await(() -> pref(a, "black_1_5").equals("1"));
		// getBlackList answers through its callback, so the result is collected into this list and
		// then polled; onError is left empty, so a failure ends as a timeout.
		List<String> black = new ArrayList<>();
		TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
			public void onError(int code, String desc) {
			}

			public void onSuccess(List<String> l) {
				black.addAll(l);
			}
		});
		await(() -> black.contains("5"));
	}

	@Test
	public void blackSheetTakesAUserOff() throws Exception {
		member("1", 2);
		// A group_kills row puts user 5 on g1's black list, which gives the screen exactly one
		// row.
		st.add("group_kills", ApiServer.map("groupid", "g1", "userid", "5", "time", "1"));
		BlackListActivity a = Robolectric.buildActivity(BlackListActivity.class, intent(BlackListActivity.class).putExtra("groupId", "g1")).setup().get();
		// The adapter's count includes header and footer views, so data rows are counted beyond
		// them and the first data row sits at getHeaderViewsCount().
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		await(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		int row = lv.getHeaderViewsCount();
		assertEquals("小梅", ((UserBean) lv.getAdapter().getItem(row)).getNickName());
		// getView builds a fresh row view for that position, and its moveOut button is clicked
		// directly instead of going through the list's own child views.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.moveOut).performClick();
		// Removing the only row leaves the list empty, so the empty view appearing shows the
		// removal was applied.
		await(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertTrue(toasted("移除成功！"));
		assertNull(st.first("group_kills", Store.eq("groupid", "g1", "userid", "5")));
	}

	/**
	 * Only submits and returns without waiting, so each caller awaits its own outcome: finishing,
	 * or an error toast.
	 */
	private ApplyAddInGroupActivity apply(String text) throws Exception {
		ApplyAddInGroupActivity a = Robolectric.buildActivity(ApplyAddInGroupActivity.class, intent(ApplyAddInGroupActivity.class).putExtra("groupid", "g1")).setup().get();
		((EditText) a.findViewById(R.id.content)).setText(text);
		a.findViewById(R.id.submit).performClick();
		return a;
	}

	@Test
	public void applyingSendsTheTextAndCloses() throws Exception {
		// The "&" in the text checks that the stored text matches what was typed exactly.
		ApplyAddInGroupActivity a = apply("我是书迷 & 老读者");
		await(a::isFinishing);
		assertTrue(toasted("提交成功，请等待验证"));
		assertEquals("我是书迷 & 老读者", st.first("group_applies", Store.eq("groupid", "g1", "userid", "1")).get("text"));
	}

	@Test
	public void applyingAsAMemberShowsTheServersAnswer() throws Exception {
		// Because user 1 is already a member, the server refuses with code 105; the screen shows
		// "code:message" as a toast and stays open.
		member("1", 1);
		ApplyAddInGroupActivity a = apply("再申请");
		await(() -> toasted("105:您已在群中"));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void activitiesPageListsTheGroupsActivitiesAndAdminCreatesAVote() throws Exception {
		member("1", 2);
		// Rows with type 2 are expected to render as votes with an onclick and rows with type 1 as
		// plain activities; the higher time ("2") is expected first.
		st.add("group_dynamics", ApiServer.map("easemob_group_id", "g1", "title", "读书会", "type", "1", "time", "1"));
		st.add("group_dynamics", ApiServer.map("easemob_group_id", "g1", "title", "选书", "type", "2", "time", "2"));
		GroupDynamicActivity a = Robolectric.buildActivity(GroupDynamicActivity.class, intent(GroupDynamicActivity.class).putExtra("groupId", "g1")).setup().get();
		// Only the path and query of the loaded URL are kept (getFile) and fetched again from the
		// local server, so the test reads the HTML the page was given.
		URL loaded = new URL(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		String html;
		try (InputStream in = new URL(server.url() + loaded.getFile()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The HTML is passed as the failure message so that a mismatch shows the whole page.
		assertTrue(html, html.contains("<li onclick=\"twocloo.goDynamicVote('2')\">[投票] 选书</li><li>[活动] 读书会</li>"));
		// The show button appears once admin status is known; clicking it opens a dialog whose
		// group_vote item starts the vote publisher.
		await(() -> a.findViewById(R.id.show).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.show).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.group_vote).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishGroupVoteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g1", next.getStringExtra("groupId"));
	}
}
