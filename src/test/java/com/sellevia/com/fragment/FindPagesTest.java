/*
 * Robolectric UI tests of the find page, its task board and live shows, the live home page, the
 * editor, square and profession tabs, and MainActivity's tab switch, all run against a local API
 * server. Each test adds rows of data, hosts a fragment in a bare FragmentActivity or builds a
 * full activity, and waits for the asynchronous replies. It then checks views, adapter data,
 * started intents and stored rows. The @Before step adds a session row with uid 1, and the checks
 * treat that id as the current user. Later tests recreate or destroy the host while requests are
 * still in flight.
 */
package com.sellevia.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.LiveActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.GroupTestBase;
import com.sellevia.com.activitys.MainActivity;
import com.sellevia.com.activitys.PublishFeedActivity;
import com.sellevia.com.activitys.SuperStarActivity;
import com.sellevia.com.activitys.VideoAboutActivity;
import com.sellevia.com.activitys.VideoHomePageActivity;
import com.sellevia.com.activitys.VideoProtocolActivity;
import com.sellevia.com.activitys.VideoRequestActivity;
import com.sellevia.com.adapters.VideoAdpter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.VideoBean;
import com.sellevia.com.view.WebView;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The find page (lists, task board, live shows and replays, reminders), the live home page, the writers page and MainActivity's square tabs. */
@RunWith(RobolectricTestRunner.class)
public class FindPagesTest extends GroupTestBase {

	/**
	 * Seconds since the epoch, the unit of the start_time and end_time strings, so now - 600 is a
	 * show already running and now + 86400 one due a day later.
	 */
	private final long now = System.currentTimeMillis() / 1000;

	@Before
	public void signedInSession() {
		// Uid 1 is the user that the reminder and publish checks below expect, for example userid
		// "1" in live_reminders.
		st.add("session", ApiServer.map("uid", "1"));
	}

	/**
	 * Only the activity; tests that must recreate or destroy the host call hosting directly.
	 */
	private FragmentActivity host(Fragment f) {
		return hosting(f).get();
	}

	/** A running show (live 1, in g1) and a coming one (live 2), both by user 2, and a replay album. */
	private void lists() {
		// The four ranking lists, each with its name as type, title and URL path; the find page's
		// head shows these titles.
		for (String t : new String[] { "贡献榜", "内容榜", "影响力榜", "红人榜" }) {
			st.add("lists", ApiServer.map("type", t, "url", "http://x/" + t, "title", t));
		}
	}

	private ListView findPage() throws Exception {
		// Three shows by user 2: one running in g1 (data 0), one tomorrow (data 1) and a finished
		// one in album 1 (data 2); the album row supplies a view count of 42.
		lists();
		st.add("lives", ApiServer.map("userid", "2", "groupid", "g1", "title", "正在聊", "start_time", String.valueOf(now - 600), "end_time", String.valueOf(now + 3000)));
		st.add("lives", ApiServer.map("userid", "2", "groupid", "g1", "title", "明日夜读", "start_time", String.valueOf(now + 86400), "end_time", String.valueOf(now + 90000)));
		st.add("lives", ApiServer.map("userid", "2", "title", "旧谈", "album_id", "1", "start_time", "100", "end_time", "200"));
		st.add("live_albums", ApiServer.map("album_name", "写作课", "views", "42"));
		FragmentActivity a = host(new FindFragment());
		// group_bar_list is a pull-to-refresh container, and the real ListView inside it has the
		// id android.R.id.list.
		ListView list = (ListView) a.findViewById(R.id.group_bar_list).findViewById(android.R.id.list);
		// The list loads asynchronously, so the test waits until the adapter exists and holds one
		// item for each of the three seeded shows.
		await(() -> list.getAdapter() != null && adapter(list).getCount() == 3);
		return list;
	}

	/**
	 * Header views make ListView wrap the adapter in a HeaderViewListAdapter, so it is unwrapped
	 * to reach the VideoAdpter's data; there are two headers, so ListView positions 2, 3 and 4 are
	 * data 0, 1 and 2.
	 */
	private static VideoAdpter adapter(ListView l) {
		return (VideoAdpter) ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Keeps only the path and query of the loaded URL and fetches them from the test server, so
	 * the check reads what the server serves for that address, decoded as UTF-8.
	 */
	private static String page(ApiServer server, String loaded) throws Exception {
		try (InputStream in = new URL(server.url() + new URL(loaded).getFile()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void findPageShowsListsTasksAndShowsAndTogglesAReminder() throws Exception {
		// One open task at 0.5 yuan for 10 shares, taken once, so the head should show 1 task, 1
		// join and 0.5 × 10 = 5 yuan.
		st.add("tasks", ApiServer.map("userid", "2", "sku_price", "0.5", "total_num", "10", "status", "0"));
		st.add("task_joins", ApiServer.map("tid", "1", "userid", "5"));
		ListView list = findPage();
		// Position 1 is the second header, the one showing the rankings and the task counts.
		View head = list.getAdapter().getView(1, null, list);
		await(() -> "红人榜".equals(text(head, R.id.ho_tv)) && "1个".equals(text(head, R.id.cy_cont)));
		assertEquals("贡献榜", text(head, R.id.contribution_tv));
		assertEquals("1个", text(head, R.id.task_cont));
		assertEquals("5元", text(head, R.id.zje_cont));
		VideoAdpter ad = adapter(list);
		// Status follows the time window: running gives 直播中, future gives 预告, and the finished
		// album show gives 回放 with the album's 42 views.
		assertEquals("直播中", ad.getDatas().get(0).getStaus());
		assertEquals("预告", ad.getDatas().get(1).getStaus());
		assertEquals("回放", ad.getDatas().get(2).getStaus());
		assertEquals("42", ad.getDatas().get(2).getViewNum());
		View row = ad.getView(1, null, list);
		assertEquals("提醒我", text(row, R.id.noticeBtn));
		// Tapping 提醒我 on the coming show (live 2) stores a reminder for user 1 and sets livePush
		// to "1".
		row.findViewById(R.id.noticeBtn).performClick();
		await(() -> st.count("live_reminders", Store.eq("liveid", "2", "userid", "1")) == 1 && "1".equals(adapter(list).getDatas().get(1).getLivePush()));
		assertEquals("已提醒", text(adapter(list).getView(1, null, list), R.id.noticeBtn));
		// The view is fetched again, so the second tap acts on the current state; it deletes the
		// reminder and resets livePush to "0".
		adapter(list).getView(1, null, list).findViewById(R.id.noticeBtn).performClick();
		await(() -> st.count("live_reminders", null) == 0 && "0".equals(adapter(list).getDatas().get(1).getLivePush()));
	}

	@Test
	public void taskBoardShowsMainsTaskTab() throws Exception {
		lists();
		// isLogin is passed so MainActivity opens as signed in; idling the main looper runs the
		// pending fragment transactions after the tab tap.
		MainActivity m = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class).putExtra("isLogin", true)).setup().get();
		m.findViewById(R.id.tab_discover_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) m.getSupportFragmentManager().findFragmentByTag("mFindFragment").getView().findViewById(R.id.group_bar_list).findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null);
		// The task entry in the find head switches the tab: the task fragment must be shown and
		// the find fragment hidden.
		list.getAdapter().getView(1, null, list).findViewById(R.id.find_task_relat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tasks = m.getSupportFragmentManager().findFragmentByTag("mEditorAmusmentFragment");
		assertTrue(tasks != null && !tasks.isHidden() && m.getSupportFragmentManager().findFragmentByTag("mFindFragment").isHidden());
	}

	@Test
	public void findPageItemsOpenTheShowTheRoomAndTheAlbum() throws Exception {
		member("1", 0);
		ListView list = findPage();
		FragmentActivity a = (FragmentActivity) list.getContext();
		// Position 3 is the coming show, which opens its about page at once with the title passed
		// as contentStr.
		list.performItemClick(list, 3, 0);
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoAboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("明日夜读", about.getStringExtra("contentStr"));
		// The running show opens LiveActivity only after an asynchronous step, hence the wait; its
		// title arrives as the VideoBean's desc.
		list.performItemClick(list, 2, 0);
		Intent[] live = new Intent[1];
		await(() -> (live[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(LiveActivity.class.getName(), live[0].getComponent().getClassName());
		assertEquals("正在聊", ((VideoBean) live[0].getSerializableExtra("videoBean")).getDesc());
		// The replay opens GeneralActivity on a page that lists the album's show titles.
		list.performItemClick(list, 4, 0);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(GeneralActivity.class.getName(), album.getComponent().getClassName());
		assertTrue(page(server, album.getStringExtra("url")).contains("<li>旧谈</li>"));
	}

	@Test
	public void applyForLiveNeedsACheckedAuthorOrEditor() throws Exception {
		lists();
		FindFragment f = new FindFragment();
		FragmentActivity a = host(f);
		View btn = a.findViewById(R.id.add_group_video);
		// A pull-down refresh and its replies must finish before the button's state is checked.
		f.onPullDownToRefresh(null);
		awaitReplies();
		assertEquals(View.VISIBLE, btn.getVisibility());
		btn.performClick();
		// The signed-in user is not yet a checked author or editor, so the button only shows a
		// toast.
		assertTrue(toasted("认证作者或编辑后才能申请直播"));

		// User 1 becomes a checked author (userType 2, isCheck 1), and live_groupid names the
		// group that live requests go to.
		st.set("users", Store.eq("id", "1"), ApiServer.map("userType", "2", "isCheck", "1"));
		st.add("config", ApiServer.map("key", "live_groupid", "value", "g1"));
		VideoHomePageActivity home = Robolectric.buildActivity(VideoHomePageActivity.class, intent(VideoHomePageActivity.class)).setup().get();
		WebView web = (WebView) ((com.sellevia.com.view.PullRefreshWebView) home.findViewById(R.id.videoList)).getRefreshableView();
		// Added after the page was built; page() fetches the loaded URL again, so the new show
		// appears with the 预告 label.
		st.add("lives", ApiServer.map("userid", "2", "title", "今晚聊", "start_time", String.valueOf(now + 600), "end_time", String.valueOf(now + 4200)));
		assertTrue(page(server, shadowOf(web).getLastLoadedUrl()).contains("今晚聊 预告"));
		View video = home.findViewById(R.id.video);
		await(() -> video.getVisibility() == View.VISIBLE);
		// The first tap opens the protocol page flagged as the first time; the second goes
		// straight to the request page with groupid g1 from config.
		video.performClick();
		Intent first = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoProtocolActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("isFirstTimeShow", false));
		video.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoRequestActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g1", next.getStringExtra("groupid"));
	}

	@Test
	public void editorAndSquareTabsLoadTheirPagesAndOpenSearch() throws Exception {
		EditorFragment editor = new EditorFragment();
		FragmentActivity a = host(editor);
		WebView web = (WebView) ((com.sellevia.com.view.PullRefreshWebView) editor.getView().findViewById(R.id.webViewlayout)).getRefreshableView();
		// The web view's path, without its leading slash, must be exactly rec-editor.
		assertEquals("rec-editor", new URL(shadowOf(web).getLastLoadedUrl()).getPath().substring(1));
		editor.getView().findViewById(R.id.search).performClick();
		assertEquals(DiscoverSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		SquareFragment square = new SquareFragment();
		FragmentActivity b = host(square);
		ViewPager pager = (ViewPager) square.getView().findViewById(R.id.viewpager);
		// The square's pager fills its children asynchronously; the recommend fragment must be
		// added by then.
		await(() -> pager.getChildCount() > 0);
		assertTrue(square.mSquareRecommandFragment.isAdded());
		square.getView().findViewById(R.id.search_bar).performClick();
		assertEquals(DiscoverSearchActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		SuperStarActivity stars = Robolectric.buildActivity(SuperStarActivity.class, intent(SuperStarActivity.class)).setup().get();
		assertTrue(stars.getSupportFragmentManager().findFragmentById(R.id.super_star_container) instanceof DiscoverSuperStarFragment);
	}

	@Test
	public void professionTabsToggleAndACheckedAuthorPublishesFromBothSquares() throws Exception {
		ProfessionFragment pro = new ProfessionFragment();
		FragmentActivity a = host(pro);
		View publish = pro.getView().findViewById(R.id.publish);
		// Publish is hidden on the first tab; the amusement tab shows it and moves the pager to
		// page 1.
		assertEquals(View.GONE, publish.getVisibility());
		pro.getView().findViewById(R.id.amusement_layout).performClick();
		assertEquals(View.VISIBLE, publish.getVisibility());
		assertEquals(1, ((ViewPager) pro.getView().findViewById(R.id.viewpager)).getCurrentItem());
		publish.performClick(); // an unchecked user with no user type kept (a visitor): nothing opens
		Dialog loading = ShadowDialog.getLatestDialog();
		// The first tap shows a loading dialog while it checks the user; once the dialog closes,
		// nothing may have been started.
		await(() -> !loading.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// After the user is made a checked author, publish opens PublishFeedActivity with
		// feedOwner 22.
		st.set("users", Store.eq("id", "1"), ApiServer.map("userType", "2", "isCheck", "1"));
		publish.performClick();
		Intent[] pub = new Intent[1];
		await(() -> (pub[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(PublishFeedActivity.class.getName(), pub[0].getComponent().getClassName());
		assertEquals(22, pub[0].getIntExtra("feedOwner", 0));
		pro.getView().findViewById(R.id.editor_layout).performClick();
		// Going back to the editor tab hides publish again.
		assertEquals(View.GONE, publish.getVisibility());

		EditorAmusmentFragment fun = new EditorAmusmentFragment();
		FragmentActivity b = host(fun);
		// The standalone amusement fragment publishes with the same feedOwner, 22.
		fun.getView().findViewById(R.id.publish).performClick();
		await(() -> (pub[0] = shadowOf(b).getNextStartedActivity()) != null);
		assertEquals(PublishFeedActivity.class.getName(), pub[0].getComponent().getClassName());
		assertEquals(22, pub[0].getIntExtra("feedOwner", 0));
	}

	/** The host's controller, so that a test can recreate or destroy the activity. */
	private static ActivityController<FragmentActivity> hosting(Fragment f) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow runs the transaction at once, so the fragment's view exists when the
		// controller is returned.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return c;
	}

	@Test
	public void aPostPublishedAfterTheProfessionPageIsRecreatedShowsOnItsSquare() throws Exception {
		st.set("users", Store.eq("id", "1"), ApiServer.map("userType", "2", "isCheck", "1"));
		// After recreate the fragment manager restores a new fragment instance, so it is looked up
		// again by container id.
		ActivityController<FragmentActivity> c = hosting(new ProfessionFragment()).recreate();
		FragmentActivity a = c.get();
		ProfessionFragment pro = (ProfessionFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
		awaitReplies();
		pro.getView().findViewById(R.id.amusement_layout).performClick();
		pro.getView().findViewById(R.id.publish).performClick();
		// Publish starts an activity for a result; the test then returns RESULT_OK with a post
		// whose id is p9.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		FeedBean post = new FeedBean();
		post.setId("p9");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("post", post));
		ViewPager pager = (ViewPager) pro.getView().findViewById(R.id.viewpager);
		ListView lv = ((PullToRefreshListView) pager.findViewById(R.id.listview)).getRefreshableView();
		// The returned post must be the first item after the headers in the recreated page's
		// square list.
		assertEquals("p9", ((FeedBean) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getId());
	}

	@Test
	public void publishRepliesArrivingAfterTheSquaresAreLeftOpenNothing() throws Exception {
		st.set("users", Store.eq("id", "1"), ApiServer.map("userType", "2", "isCheck", "1"));
		ProfessionFragment pro = new ProfessionFragment();
		EditorAmusmentFragment fun = new EditorAmusmentFragment();
		ActivityController<FragmentActivity> a = hosting(pro);
		ActivityController<FragmentActivity> b = hosting(fun);
		awaitReplies();
		pro.getView().findViewById(R.id.amusement_layout).performClick();
		pro.getView().findViewById(R.id.publish).performClick();
		// Both publish taps send requests, and both hosts are destroyed before any reply arrives.
		fun.getView().findViewById(R.id.publish).performClick();
		a.pause().stop().destroy();
		b.pause().stop().destroy();
		awaitReplies();
		// Replies that arrive after destruction must start no activity from either host.
		assertNull(shadowOf(a.get()).getNextStartedActivity());
		assertNull(shadowOf(b.get()).getNextStartedActivity());
	}
}
