/*
 * Robolectric tests that drive the launch screens, the sign-in screens and MainActivity against
 * the inherited server and its store st. They check both what appears on screen and which rows the
 * app writes to the store. Each test builds activities, clicks their views and reads the intents
 * they start through shadows, using await wherever a server reply arrives later. Static hooks on
 * JPushInterface and ShareSDK are set by some tests and cleared by resetHooks after every test.
 * The tests expect user "1" to be the current user unless BookApp.cleanUser is called, which
 * switches the app to the visitor path.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sellevia.com.R;
import com.sellevia.com.common.Util;
import com.sellevia.com.fragment.ChatMessageFragment;
import com.sellevia.com.fragment.HWChatAllHistoryFragment;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (LoadingActivity, GuideActivity, RecommendActivity), signing in and MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndMainTest extends GroupTestBase {

	/**
	 * Every permission LoadingActivity checks; until all are granted through the application
	 * shadow it opens PermissionsActivity instead of going on.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE };

	/**
	 * Runs after every test so one test's registration id or canned QQ profile never reaches the
	 * next; with completeWith null a QQ sign-in ends in the cancelled toast, which the
	 * account-switching test relies on.
	 */
	@After
	public void resetHooks() {
		JPushInterface.registrationId = "";
		ShareSDK.completeWith = null;
	}

	/**
	 * LoadingActivity and LoginActivity start their next screen only after a server reply, so this
	 * waits with peek and then consumes the intent with get, leaving the following start for a
	 * later call.
	 */
	private static Intent started(android.app.Activity a) throws InterruptedException {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstStartRegistersVisitorAndOpensGuideLaterStartsOpenMain() throws Exception {
		// Without a saved user LoadingActivity treats this as a first start and registers a
		// visitor.
		BookApp.cleanUser();
		JPushInterface.registrationId = "rid-1";
		st.add("recusers", ApiServer.map("userid", "5", "recDesc", "新人作者"));
		st.add("ads", ApiServer.map("pid", "2", "ad_image", server.url() + "/files/ad.jpg", "link_type", "2", "link_target", "http://site.example/a"));
		// Permissions are not granted yet, so the first build goes straight to
		// PermissionsActivity, with nothing to wait for.
		LoadingActivity asking = Robolectric.buildActivity(LoadingActivity.class, intent(LoadingActivity.class)).setup().get();
		assertEquals(PermissionsActivity.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

		// With permissions granted, a first start registers the visitor and opens the guide,
		// carrying the recusers rows as the recommend list.
		LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class, intent(LoadingActivity.class)).setup().get();
		Intent guide = started(first);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("hasRecommendList", false));
		assertTrue(guide.getStringExtra("recommendList").contains("新人作者"));
		// The uid is chosen by the server, and the visitor's nickname is "书友" followed by it.
		String uid = BookApp.getUser_2().getUid();
		assertEquals(1, st.count("users", Store.eq("id", uid)));
		assertEquals("书友" + uid, st.get("users", uid).get("nickname"));
		// The registration id set above is stored against the new visitor's id.
		assertNotNull(st.first("push_ids", Store.eq("userid", uid, "registration_id", "rid-1")));
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(first);
		// The ad row is saved into preferences only after its request completes, so the url is
		// awaited while the link target can then be read directly.
		await(() -> (server.url() + "/files/ad.jpg").equals(prefs.getValue("active_ad_picture_url", null)));
		assertEquals("http://site.example/a", prefs.getValue("active_ad_link_target_id", null));

		// The visitor is now saved, so a later start goes to MainActivity and keeps the same uid
		// rather than registering again.
		LoadingActivity later = Robolectric.buildActivity(LoadingActivity.class, intent(LoadingActivity.class)).setup().get();
		assertEquals(MainActivity.class.getName(), started(later).getComponent().getClassName());
		assertEquals(uid, BookApp.getUser_2().getUid());
	}

	@Test
	public void firstStartGoesOnWhenTheVisitorIsNotRegistered() throws Exception {
		BookApp.cleanUser();
		// The quick-registration call answers with an empty body, and the guide must still open.
		server.on("login-quick_reg", r -> "");
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class, intent(LoadingActivity.class)).setup().get();
		assertEquals(GuideActivity.class.getName(), started(first).getComponent().getClassName());
	}

	@Test
	public void guideLeadsToRecommendedUsersAndFollowsTheChosen() throws Exception {
		// Two recommended users, 5 and 6; by the end only user 6 is chosen.
		String list = "[{\"userid\":\"5\",\"nickname\":\"小梅\",\"userType\":\"1\"},{\"userid\":\"6\",\"nickname\":\"阿竹\",\"userType\":\"1\"}]";
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, intent(GuideActivity.class).putExtra("isLogin", true)
				.putExtra("hasRecommendList", true).putExtra("recommendList", list)).setup().get();
		// The start button is hidden on the first page, so the test moves the pager to index 2
		// before clicking it.
		assertEquals(View.GONE, g.findViewById(R.id.guide_start).getVisibility());
		((ViewPager) g.findViewById(R.id.guide_pager)).setCurrentItem(2);
		g.findViewById(R.id.guide_start).performClick();
		Intent rec = shadowOf(g).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), rec.getComponent().getClassName());

		RecommendActivity r = Robolectric.buildActivity(RecommendActivity.class, rec).setup().get();
		// One click on this button turns its label to "全选"; after that only the row at position 1
		// (user 6) is clicked, so only that user is followed.
		r.findViewById(R.id.cancel).performClick();
		assertEquals("全选", text(r, R.id.cancel));
		RecyclerView rv = (RecyclerView) r.findViewById(R.id.recommendList);
		// The RecyclerView has no laid-out children until it is measured and laid out, and
		// findViewHolderForAdapterPosition needs those children.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemLayout).performClick();
		r.findViewById(R.id.confirm).performClick();
		Intent main = shadowOf(r).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isLogin", false));
		// The follow request finishes after MainActivity starts, so it is awaited; user 5 must
		// have no follow row.
		await(() -> st.count("follows", Store.eq("userid", "1", "touserid", "6")) == 1);
		assertEquals(0, st.count("follows", Store.eq("userid", "1", "touserid", "5")));
	}

	@Test
	public void loginShakesEmptyFieldsAndSignsIn() throws Exception {
		// The password is stored as Util.md5 of "secret", the form the sign-in is checked against.
		st.add("users", ApiServer.map("id", "9", "username", "reader", "passwdhash", Util.md5("secret"), "nickname", "读者"));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)).setup().get();
		EditText name = (EditText) a.findViewById(R.id.name_edit), pass = (EditText) a.findViewById(R.id.password_edit);
		// With an empty name no request is sent; the name field shakes and takes focus.
		a.findViewById(R.id.loginBtn).performClick();
		assertNotNull(name.getAnimation());
		assertTrue(name.hasFocus());
		// The padded name still signs in as user 9 further down.
		name.setText(" reader ");
		a.findViewById(R.id.loginBtn).performClick();
		assertNotNull(pass.getAnimation());
		assertTrue(pass.hasFocus());
		pass.setText("wrong");
		a.findViewById(R.id.loginBtn).performClick();
		// A wrong password is answered with a toast, and no screen is started.
		await(() -> toasted("用户名或密码错误！"));
		pass.setText("secret");
		a.findViewById(R.id.loginBtn).performClick();
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("9", BookApp.getUser_2().getUid());
		// A successful sign-in also logs the same uid into TIMManager.
		assertEquals("9", TIMManager.getInstance().getLoginUser());
	}

	@Test
	public void switchAccountsOffersLoginAndThirdPartySignIn() throws Exception {
		// User 7 is linked to QQ openid "qq-7", which the canned profile below returns.
		st.add("users", ApiServer.map("id", "7", "qqid", "qq-7", "nickname", "企鹅"));
		SwitchingAccountsActivity a = Robolectric.buildActivity(SwitchingAccountsActivity.class, intent(SwitchingAccountsActivity.class)).setup().get();
		a.findViewById(R.id.zuojia_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// WeChat is not installed here, so the toast appears at once.
		a.findViewById(R.id.wechat_login).performClick();
		assertTrue(toasted("您未安装微信"));
		// completeWith is still null, so this attempt ends cancelled.
		a.findViewById(R.id.qq_login).performClick();
		await(() -> toasted("授权已取消"));

		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", "qq-7");
		res.put("nickname", "企鹅");
		res.put("gender", "m");
		res.put("figureurl_qq_2", server.url() + "/files/qq.png");
		// The openid matches user 7, so the QQ sign-in selects that existing account.
		ShareSDK.completeWith = res;
		a.findViewById(R.id.qq_login).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// MainActivity is started from the application context rather than from this activity, so
		// the application shadow is watched.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("7", BookApp.getUser_2().getUid());
		// The token held by the signed-in user must equal the one stored for user 7.
		assertEquals(st.get("users", "7").get("token"), BookApp.getUser_2().getToken());
	}

	/**
	 * Builds MainActivity as signed in, then idles the main looper so posted fragment transactions
	 * finish before any assertion.
	 */
	private MainActivity main() throws InterruptedException {
		NewTaskActivity.mTaskShareFlag = false; // a share of an earlier test's task screen would be counted here
		MainActivity m = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class).putExtra("isLogin", true)).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return m;
	}

	/**
	 * Tabs switch by hiding and showing fragments, so a fragment that is added may still be
	 * hidden; it counts only if added and visible.
	 */
	private static boolean shown(MainActivity m, String tag) {
		Fragment f = m.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() && !f.isHidden();
	}

	@Test
	public void mainShowsEachTabAndKeepsNoticeSwitches() throws Exception {
		// These rows show up as preference flags whose keys end in the user and the target: type
		// "1" gives "1" and type "0" gives "0", e.g. appid 15 to 6 gives
		// single_chat_newmessage_notice_1_6 = "0".
		st.add("user_sets", ApiServer.map("appid", "13", "from", "1", "to", "g1", "type", "1"));
		st.add("user_sets", ApiServer.map("appid", "15", "from", "1", "to", "5", "type", "1"));
		st.add("user_sets", ApiServer.map("appid", "15", "from", "1", "to", "6", "type", "0"));
		for (String list : new String[] { "贡献榜", "内容榜", "影响力榜", "热度榜" }) {
			st.add("lists", ApiServer.map("title", list));
		}
		MainActivity m = main();
		assertTrue(shown(m, "mSquareFragment"));
		// tabs and tags line up by index: clicking tabs[i] must show tags[i] and no other tab's
		// fragment.
		int[] tabs = { R.id.tab_normal_square_layout, R.id.tab_community_layout, R.id.tab_discover_layout, R.id.tab_usercenter_layout, R.id.tab_homepage_layout };
		String[] tags = { "mEditorAmusmentFragment", "mEditorAmusment", "mFindFragment", "mUserCenterFragment", "mSquareFragment" };
		for (int i = 0; i < tabs.length; i++) {
			m.findViewById(tabs[i]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			for (String tag : tags) {
				// The tag is the assertion message, so a failure names the fragment that was shown
				// or hidden wrongly.
				assertEquals(tag, tag.equals(tags[i]), shown(m, tag));
			}
		}
		m.findViewById(R.id.tab_usercenter_layout).performClick();
		// The user center fills in the nickname only after its request completes.
		await(() -> "我".equals(text(m, R.id.uc_nickname)));
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(m);
		await(() -> "1".equals(prefs.getValue("group_newmessage_notice_1_g1", "0")) && "1".equals(prefs.getValue("single_chat_newmessage_notice_1_5", "0")));
		assertEquals("0", prefs.getValue("single_chat_newmessage_notice_1_6", "0"));
	}

	@Test
	public void mainRecommendsAUserToFollowOnce() throws Exception {
		// A single recommended user makes MainActivity open a follow dialog; the name it shows
		// comes from user 5's record, not from this row.
		st.add("recusers", ApiServer.map("userid", "5", "recDesc", "人气作者", "single", "1"));
		MainActivity m = main();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("小梅", text(d.getWindow().getDecorView(), R.id.name));
		assertEquals("人气作者", text(d.getWindow().getDecorView(), R.id.desc));
		d.findViewById(R.id.btn_attention).performClick();
		// After the follow, the button label changes, a follow row is written and a rec_dels row
		// removes the recommendation, then the dialog closes.
		await(() -> "已关注".equals(text(d.getWindow().getDecorView(), R.id.btn_attention)));
		assertEquals(1, st.count("follows", Store.eq("userid", "1", "touserid", "5")));
		await(() -> st.count("rec_dels", Store.eq("userid", "1", "to", "5")) == 1);
		await(() -> !d.isShowing());
	}

	@Test
	public void newMessageShowsBadgeAndReachesTheChatScreens() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.tab_usercenter_layout).performClick();
		// AtomicReference lets the lambdas record the first argument each observer receives.
		AtomicReference<Object> chat = new AtomicReference<>(), list = new AtomicReference<>();
		Function<Void, Object> toChat = o -> { chat.set(o[0]); return null; }, toList = o -> { list.set(o[0]); return null; };
		ObservableManager.newInstance().registerObserver("HWChatActivity", toChat);
		ObservableManager.newInstance().registerObserver("HWChatAllHistoryFragment", toList);
		TIMMessage msg = new TIMMessage();
		TIMCustomElem ext = new TIMCustomElem();
		// The custom element's JSON names sender 5 and receiver 1; the text element carries the
		// message body.
		ext.setData("{\"fromUser\":\"5\",\"fromNickname\":\"小梅\",\"toUser\":\"1\",\"msgType\":\"0\",\"contentType\":\"\"}".getBytes());
		TIMTextElem t = new TIMTextElem();
		t.setText("你好");
		msg.addElement(ext);
		msg.addElement(t);
		assertEquals(View.GONE, m.findViewById(R.id.unread_msg_indicator).getVisibility());
		// Delivering the C2C message from "5" must raise the badge, set the unread count to 1 and
		// notify both observers.
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "5", "5", msg);
		await(() -> m.findViewById(R.id.unread_msg_indicator).getVisibility() == View.VISIBLE);
		assertEquals("1", text(m, R.id.uc_unread));
		// The history observer receives the message object itself.
		assertEquals(msg, list.get());
		assertNotNull(chat.get());
		// Unregisters the two observers added above.
		ObservableManager.newInstance().removeObserver("HWChatActivity", toChat);
		ObservableManager.newInstance().removeObserver("HWChatAllHistoryFragment", toList);
	}

	@Test
	public void chatMessagePageOffersSearchOrSignIn() throws Exception {
		// A bare FragmentActivity hosts the fragment, and commitNow makes its view exist before
		// the assertions.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChatMessageFragment f = new ChatMessageFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		assertTrue(f.mFragments[0] instanceof HWChatAllHistoryFragment);
		assertEquals(View.GONE, f.getView().findViewById(R.id.goLogin).getVisibility());
		f.getView().findViewById(R.id.searchbtn).performClick();
		assertEquals(DiscoverSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// As a visitor the fragment shows goLogin, which opens SwitchingAccountsActivity.
		BookApp.cleanUser();
		FragmentActivity visitorHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChatMessageFragment v = new ChatMessageFragment();
		visitorHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, v).commitNow();
		assertEquals(View.VISIBLE, v.getView().findViewById(R.id.goLogin).getVisibility());
		v.getView().findViewById(R.id.goLogin).performClick();
		assertEquals(SwitchingAccountsActivity.class.getName(), shadowOf(visitorHost).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainOffersANewerVersion() throws Exception {
		// versioncode 99 is expected to be newer than the app, so a dialog is offered; isforce "0"
		// leaves MainActivity running after the update click.
		st.add("versions", ApiServer.map("versioncode", "99", "isforce", "0", "appurl", "http://dl.example/app.apk", "features", new String[] { "更快" }));
		MainActivity m = main();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The features are listed as numbered lines, so the one feature reads "1、更快".
		assertEquals("1、更快", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The positive button opens appurl as the started intent's data.
		assertEquals("http://dl.example/app.apk", shadowOf(m).getNextStartedActivity().getDataString());
		assertFalse(m.isFinishing());
	}
}
