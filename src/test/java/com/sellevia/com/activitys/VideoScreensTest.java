/*
 * Tests the live-show screens under Robolectric against the server and store st from
 * GroupTestBase. The tests cover booking tomorrow's hours, editing the title, taking a cover
 * photo, the protocol page, the user's list and the reminder on a coming show. Web-based screens
 * are checked by fetching, from the test server, the page their WebView last loaded and reading
 * its HTML. Screens pass data on through started intents, and the tests replay those intents or
 * results into the next screen, so the order of clicks matters.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.easemob.chatuidemo.activity.LiveActivity;
import com.sellevia.com.R;
import com.sellevia.com.adapters.VideoTimeRequestAdapter;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.beans.VideoBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.WebView;
import com.sellevia.server.ApiServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Applying for a live show, its title, protocol and list, and a coming show's reminder. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest extends GroupTestBase {

	/**
	 * Epoch seconds at local midnight starting tomorrow, so hour h tomorrow is TOMORROW + h *
	 * 3600.
	 */
	private static final long TOMORROW = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();

	/**
	 * Only the path and query of the loaded URL are kept and fetched from the test server,
	 * whatever host the screen used.
	 */
	private String page(WebView w) throws Exception {
		URL loaded = new URL(shadowOf(w).getLastLoadedUrl());
		try (InputStream in = new URL(server.url() + loaded.getFile()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The hour's cell is built fresh from the adapter and its inner container is clicked, since
	 * that is the view the adapter gives the click handler to.
	 */
	private static void clickHour(Activity a, int h) {
		GridView g = (GridView) a.findViewById(R.id.timeSelectedGridView);
		g.getAdapter().getView(h, null, g).findViewById(R.id.container).performClick();
	}

	@Test
	public void applyForLiveBooksTomorrowsHours() throws Exception {
		// Another user's show fills 3:00–4:00 tomorrow.
		st.add("lives", ApiServer.map("userid", "2", "title", "别人的", "start_time", TOMORROW + 3 * 3600, "end_time", TOMORROW + 4 * 3600));
		VideoRequestActivity a = Robolectric.buildActivity(VideoRequestActivity.class, intent(VideoRequestActivity.class).putExtra("groupid", "g1")).setup().get();
		final VideoTimeRequestAdapter ad = (VideoTimeRequestAdapter) ((GridView) a.findViewById(R.id.timeSelectedGridView)).getAdapter();
		// Hour 3 reads "3-2" once that booking has loaded, and it then can no longer be chosen.
		await(() -> "3-2".equals(ad.getDataes().get(3)));
		clickHour(a, 3); // booked: no choice
		clickHour(a, 5);
		clickHour(a, 10); // not next to 5: 5 is let go
		clickHour(a, 11);
		// Hours 10 and 11 together span 10:00–12:00, two hours.
		assertEquals("明日10:00-12:00共2个小时", text(a, R.id.select_time_indicator));
		assertEquals("5-0", ad.getDataes().get(5));
		a.findViewById(R.id.submit).performClick(); // no title yet: nothing is sent
		a.findViewById(R.id.video_title_setting).performClick();
		ShadowActivity sa = shadowOf(a);
		Intent edit = sa.getNextStartedActivity();
		VideoTitleEditActivity e = Robolectric.buildActivity(VideoTitleEditActivity.class, edit).setup().get();
		((TypefaceEditText) e.findViewById(R.id.content)).setText(" 夜读 ");
		e.findViewById(R.id.confirm).performClick();
		// The title screen's result is fed back by hand. The input " 夜读 " comes back trimmed to
		// "夜读".
		sa.receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("夜读", text(a, R.id.video_title));
		a.findViewById(R.id.submit).performClick();
		await(() -> sa.peekNextStartedActivity() != null);
		Map<String, Object> live = st.first("lives", x -> "夜读".equals(x.get("title")));
		// The stored times are strings of epoch seconds: tomorrow plus 10 hours to tomorrow plus
		// 12 hours.
		assertEquals(String.valueOf(TOMORROW + 10 * 3600), live.get("start_time"));
		assertEquals(String.valueOf(TOMORROW + 12 * 3600), live.get("end_time"));
		assertEquals("1", live.get("userid"));
		Intent share = sa.getNextStartedActivity();
		assertEquals(CommonShareActiveActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(live.get("id"), share.getStringExtra("id"));
	}

	@Test
	public void cameraCoverIsCroppedAfterTheScreenWasRecreated() {
		ActivityController<VideoRequestActivity> c = Robolectric.buildActivity(VideoRequestActivity.class, intent(VideoRequestActivity.class).putExtra("groupid", "g1")).setup();
		c.get().findViewById(R.id.select_cover).performClick();
		((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(c.get()).getNextStartedActivity().getAction());
		// The screen is recreated before the camera answers, so the crop that follows must still
		// know its output file.
		VideoRequestActivity a = c.recreate().get();
		a.onActivityResult(VideoRequestActivity.REQUEST_CODE_FROM_CAMERA, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop output lands in TWOCLOO_PHOTO_DISCOVER.
		assertEquals(new File(Constants.TWOCLOO_PHOTO_DISCOVER), new File(crop.getData().getPath()).getParentFile());
	}

	@Test
	public void emptyTitleEditHandsNothingBack() {
		VideoTitleEditActivity e = Robolectric.buildActivity(VideoTitleEditActivity.class, intent(VideoTitleEditActivity.class)).setup().get();
		e.findViewById(R.id.confirm).performClick();
		assertTrue(e.isFinishing());
		// An empty title closes the screen without a result intent.
		assertNull(shadowOf(e).getResultIntent());
	}

	@Test
	public void protocolAgreeGoesOnToTheApplication() throws Exception {
		st.add("live_rules", ApiServer.map("content", "直播内容须健康"));
		VideoProtocolActivity p = Robolectric.buildActivity(VideoProtocolActivity.class,
				intent(VideoProtocolActivity.class).putExtra("groupid", "g1").putExtra("isFirstTimeShow", true)).setup().get();
		assertTrue(page((WebView) p.findViewById(R.id.protocol_webview)).contains("直播内容须健康"));
		p.findViewById(R.id.agree).performClick();
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(VideoRequestActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g1", next.getStringExtra("groupid"));
		VideoProtocolActivity read = Robolectric.buildActivity(VideoProtocolActivity.class, intent(VideoProtocolActivity.class)).setup().get();
		assertEquals(View.GONE, read.findViewById(R.id.agree).getVisibility());
	}

	@Test
	public void myListShowsMyShowsAndOpensTheProtocol() throws Exception {
		st.add("session", ApiServer.map("uid", "1"));
		st.add("lives", ApiServer.map("userid", "1", "applicant", "1", "title", "我的直播间", "start_time", TOMORROW, "end_time", TOMORROW + 3600));
		st.add("lives", ApiServer.map("userid", "2", "title", "吧主的", "start_time", TOMORROW, "end_time", TOMORROW + 3600));
		VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class, intent(VideoListActivity.class)).setup().get();
		String html = page(((PullRefreshWebView) a.findViewById(R.id.videoList)).getRefreshableView());
		// Only the signed-in user's own show is listed, with a liveDel hook carrying its id.
		assertTrue(html.contains("我的直播间") && html.contains("twocloo.liveDel('1')"));
		assertFalse(html.contains("吧主的"));
		a.findViewById(R.id.protocol).performClick();
		assertEquals(VideoProtocolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds the intent for a show hosted by user 2 in group g1, starting at start (epoch
	 * seconds). push chooses between the streamer's view and a viewer's view.
	 */
	private Intent about(String liveId, long start, boolean push) {
		UserBean host = new UserBean();
		host.setUserid("2");
		host.setNickName("吧主");
		GroupVideoInfo info = new GroupVideoInfo();
		info.setId(liveId);
		info.setUserInfo(host);
		info.setStart_time(String.valueOf(start));
		VideoBean v = new VideoBean();
		v.setId(liveId);
		v.setGroupId("g1");
		return intent(VideoAboutActivity.class).putExtra("videoInfo", info).putExtra("videoBean", v).putExtra("contentStr", "夜读")
				.putExtra("stausStr", "0").putExtra("isPushStream", push);
	}

	@Test
	public void remindMeTogglesTheReminder() throws Exception {
		// A show a day away is too far off to go live, so the button offers a reminder.
		long start = System.currentTimeMillis() / 1000 + 86400;
		st.add("lives", ApiServer.map("id", "7", "userid", "2", "title", "夜读", "start_time", start, "end_time", start + 3600));
		VideoAboutActivity a = Robolectric.buildActivity(VideoAboutActivity.class, about("7", start, false)).setup().get();
		assertEquals("吧主", text(a, R.id.live_user_name_tv));
		a.findViewById(R.id.noticeBtn).performClick();
		await(() -> "已提醒".equals(text(a, R.id.noticeBtn)));
		// The reminder is stored with the show id, the viewer 1 and the show's start time.
		assertNotNull(st.first("live_reminders", com.sellevia.server.Store.eq("liveid", "7", "userid", "1", "live_start_time", start)));
		a.findViewById(R.id.noticeBtn).performClick();
		await(() -> "提醒我".equals(text(a, R.id.noticeBtn)));
		// A null filter counts every row, so the second click removes the reminder entirely.
		assertEquals(0, st.count("live_reminders", null));
	}

	@Test
	public void streamerStartsTheTrialTenMinutesAhead() throws Exception {
		member("1", 1);
		st.add("session", ApiServer.map("uid", "1"));
		// Five minutes ahead, within the ten minutes in which a streamer may start the trial.
		long start = System.currentTimeMillis() / 1000 + 300;
		VideoAboutActivity a = Robolectric.buildActivity(VideoAboutActivity.class, about("8", start, true)).setup().get();
		await(() -> "开始试播".equals(text(a, R.id.noticeBtn)));
		a.findViewById(R.id.noticeBtn).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent live = shadowOf(a).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		// The live screen is opened as the streamer's push-stream view.
		assertTrue(live.getBooleanExtra("isPushStream", false));
	}
}
