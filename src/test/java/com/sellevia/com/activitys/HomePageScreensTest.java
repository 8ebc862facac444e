/*
 * Robolectric tests for the profile screens: the author and new-user home pages reached the way
 * the app opens them, the older user home page, editing one's own or someone else's profile, and
 * the area picker. open and start launch goToUserHomePageActivity from a bare activity. They
 * capture the intent it starts and check which page class it picked, then build that page. The
 * tests seed users, follows and posts in the shared store st. They then check what the page shows,
 * what it changes in its own list at once, and what the server stores afterwards.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.HomePageAdapter;
import com.sellevia.com.adapters.NewHomePageRecyclerViewAdapter;
import com.sellevia.com.beans.orm.NewHomePageBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.server.ApiServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A user's and an author's home page, editing one's profile and choosing the area. */
@RunWith(RobolectricTestRunner.class)
public class HomePageScreensTest extends GroupTestBase {

	/** Opens a home page as the app does: CommonUtils.goToUserHomePageActivity loads the user, then starts the page. */
	private <T extends Activity> T open(Class<T> cls, String uid) throws Exception {
		// setup() takes the page through create, start and resume.
		return start(cls, uid).setup().get();
	}

	private <T extends Activity> ActivityController<T> start(Class<T> cls, String uid) throws Exception {
		// A bare activity to launch from, so its shadow records the intent that
		// goToUserHomePageActivity starts.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		CommonUtils.goToUserHomePageActivity(from, uid, "t");
		final Intent[] started = new Intent[1];
		// The user is loaded before the page starts, so the test waits; a one-element array lets
		// the lambda keep the intent.
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// The page class is picked from the loaded user, and this check fails the test if a
		// different page starts.
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		// Returns the controller without running the lifecycle, so the caller picks which steps to
		// run.
		return Robolectric.buildActivity(cls, started[0]);
	}

	private static void clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	@Test
	public void authorPageShowsTheAuthorExpandsTheBriefAndFollows() throws Exception {
		StringBuilder sign = new StringBuilder();
		// Each segment is 6 characters for i 0–9 and 7 for 10–19, so sign has 60 + 70 = 130
		// characters.
		for (int i = 0; i < 20; i++) {
			sign.append("第").append(i).append("段简介，");
		}
		// userType "2", isCheck "1" and authorLevel "6" are expected to show as 认证写手; the follow
		// from user 6 and one post give the counts of 1.
		st.add("users", ApiServer.map("id", "7", "nickname", "笔名甲", "userType", "2", "isCheck", "1", "authorLevel", "6", "sign", sign.toString()));
		st.add("follows", ApiServer.map("userid", "6", "touserid", "7"));
		st.add("posts", ApiServer.map("id", "p7", "userid", "7", "title", "新章", "time", "100"));
		AuthorHomePageActivity a = open(AuthorHomePageActivity.class, "7");
		assertEquals("笔名甲", text(a, R.id.nickname));
		assertEquals("粉丝：1", text(a, R.id.attention_count));
		assertEquals("动态：1", text(a, R.id.trend_count));
		assertEquals("官方认证：认证写手", text(a, R.id.identity));
		// The brief shows only the first 108 of the 130 characters, followed by "...".
		assertEquals(sign.substring(0, 108) + "...", text(a, R.id.brief));
		a.findViewById(R.id.brieflayout).performClick();
		// Tapping the brief shows the full text and changes the toggle label to 收起.
		assertEquals(sign.toString(), text(a, R.id.brief));
		assertEquals("收起", text(a, R.id.expend));

		// Whether user 1 follows is known only after a request, so the test waits for the button
		// label.
		await(() -> "关注".equals(text(a, R.id.attention_btn)));
		a.findViewById(R.id.attention_btn).performClick();
		await(() -> "取消关注".equals(text(a, R.id.attention_btn)));
		// Following stores exactly one 1→7 row, and unfollowing removes every follow by user 1.
		assertEquals(1, st.count("follows", r -> "1".equals(r.get("userid")) && "7".equals(r.get("touserid"))));
		a.findViewById(R.id.attention_btn).performClick();
		await(() -> "关注".equals(text(a, R.id.attention_btn)));
		assertEquals(0, st.count("follows", r -> "1".equals(r.get("userid"))));
	}

	@Test
	public void ownNewHomePageListsMyPostsAndDeletesOne() throws Exception {
		st.add("posts", ApiServer.map("id", "p1", "userid", "1", "title", "旧帖", "time", "100"));
		st.add("posts", ApiServer.map("id", "p2", "userid", "1", "title", "新帖", "time", "200"));
		st.add("posts", ApiServer.map("id", "p3", "userid", "5", "title", "别人的", "time", "300"));
		NewUserHomePageActivity a = open(NewUserHomePageActivity.class, "1");
		LRecyclerView list = (LRecyclerView) a.findViewById(R.id.recycler_view);
		NewHomePageRecyclerViewAdapter ad = (NewHomePageRecyclerViewAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
		// 3 items: a header entry followed by user 1's two posts, with p3 by user 5 left out.
		await(() -> ad.getData().size() == 3);
		NewHomePageBean header = ad.getData().get(0), newest = ad.getData().get(1);
		assertEquals("2", header.getTitleNum());
		// The newer post (time 200) comes right after the header, ahead of time 100.
		assertEquals("新帖", newest.getTitle());
		assertEquals("旧帖", ad.getData().get(2).getTitle());

		a.onLongRecycleClick(newest);
		clickInDialog(R.id.delete);
		// Deleting updates the list and the header's post count at once; the server removal is
		// checked later.
		assertEquals(2, ad.getData().size());
		assertEquals("1", header.getTitleNum());
		await(() -> st.get("posts", "p2") == null);
	}

	@Test
	public void closedHomePageNoLongerListensForFeedUpdates() throws Exception {
		ActivityController<NewUserHomePageActivity> c = start(NewUserHomePageActivity.class, "1").setup();
		// Reads the page's receiver and LocalBroadcastManager's receiver map by reflection;
		// registration shows as a key in that map.
		Field receiver = NewUserHomePageActivity.class.getDeclaredField("mBroadcastReceiver");
		Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		receiver.setAccessible(true);
		receivers.setAccessible(true);
		// The map is read once while the page is resumed and checked again after destroy.
		Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(c.get()));
		assertTrue(registered.containsKey(receiver.get(c.get())));
		c.pause().stop().destroy();
		// After destroy the receiver is no longer a key, so the page unregisters itself during
		// shutdown.
		assertFalse(registered.containsKey(receiver.get(c.get())));
	}

	@Test
	public void userHomePageShowsTheHeaderAndFeedAndDeletesFromTheMenu() throws Exception {
		st.add("posts", ApiServer.map("id", "p1", "userid", "1", "title", "旧帖", "time", "100"));
		st.add("posts", ApiServer.map("id", "p2", "userid", "1", "title", "新帖", "time", "200"));
		// Builds user 1's bean directly, with fan and post counts, instead of loading it from the
		// server.
		UserBean me = JsonUtils.fromJson("{\"userid\":\"1\",\"nickname\":\"我\",\"userType\":\"1\",\"fansNum\":\"3\",\"feedNum\":\"2\"}", UserBean.class);
		UserHomePageActivity a = Robolectric.buildActivity(UserHomePageActivity.class, intent(UserHomePageActivity.class).putExtra("userBean", me)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		HomePageAdapter ad = (HomePageAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> ad.getCount() == 2);
		// The nickname is found through the list, which holds the header view.
		assertEquals("我", text(list, R.id.nickname));
		assertEquals("新帖", ad.getDatas().get(0).getTitle());
		// On this page, opened for user 1, the bottom bar is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.bottomlayout).getVisibility());

		// Opens the menu for item 0, the newest post; delete removes it from the adapter at once.
		a.onpenMenu(0, ad.getDatas().get(0));
		clickInDialog(R.id.delete);
		assertEquals(1, ad.getCount());
		await(() -> st.get("posts", "p2") == null);
	}

	private EditProfileActivity editProfile(String uid, String type) {
		// A bean with the given uid and userType, and city 杭州市.
		UserBean u = JsonUtils.fromJson("{\"userid\":\"" + uid + "\",\"nickname\":\"读者\",\"userType\":\"" + type + "\",\"city\":\"杭州市\"}", UserBean.class);
		return Robolectric.buildActivity(EditProfileActivity.class, intent(EditProfileActivity.class).putExtra("userBean", u)).setup().get();
	}

	@Test
	public void editProfileSavesTheGenderAndOpensTheAreaPicker() throws Exception {
		EditProfileActivity a = editProfile("1", "1");
		assertEquals("编辑资料", text(a, R.id.title));
		// The gender red dot shows until the gender row is tapped.
		assertEquals(View.VISIBLE, a.findViewById(R.id.genderRedDot).getVisibility());
		a.findViewById(R.id.sex_layout).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.genderRedDot).getVisibility());
		// This option in the gender dialog sets 女, which is stored as sex "2".
		clickInDialog(R.id.delete_conversation_messages);
		assertEquals("女", text(a, R.id.text_sex));
		await(() -> "2".equals(st.get("users", "1").get("sex")));

		a.findViewById(R.id.area_layout).performClick();
		assertEquals(CascadeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.nickname_layout).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		// The nickname row opens the editor with type "nicheng" and the current nickname as info.
		assertEquals("nicheng", edit.getStringExtra("type"));
		assertEquals("读者", edit.getStringExtra("info"));
	}

	@Test
	public void someoneElsesProfileIsReadOnly() throws Exception {
		EditProfileActivity a = editProfile("5", "1");
		assertEquals("TA的资料", text(a, R.id.title));
		// For user 5 the page is read-only: the save control is invisible, and the taps below
		// start nothing and open no dialog.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.edit_complete).getVisibility());
		a.findViewById(R.id.sex_layout).performClick();
		a.findViewById(R.id.area_layout).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cascadeStartsAtTheGivenAreaAndSavesIt() throws Exception {
		// The picker opens on the given province, city and district, and confirming with no change
		// keeps them.
		Intent i = intent(CascadeActivity.class).putExtra("province", "浙江省").putExtra("city", "宁波市").putExtra("district", "鄞州区");
		CascadeActivity a = Robolectric.buildActivity(CascadeActivity.class, i).setup().get();
		a.findViewById(R.id.btn_confirm).performClick();
		await(a::isFinishing);
		// Confirming stores the city and district as home_city and home_area for user 1 and
		// returns all three with RESULT_OK.
		assertEquals("宁波市", st.get("users", "1").get("home_city"));
		assertEquals("鄞州区", st.get("users", "1").get("home_area"));
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("浙江省", result.getStringExtra("province"));
		assertEquals("宁波市", result.getStringExtra("city"));
		assertTrue("鄞州区".equals(result.getStringExtra("district")));
	}
}
