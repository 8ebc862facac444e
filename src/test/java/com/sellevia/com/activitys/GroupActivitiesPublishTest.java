/*
 * Drives the group activity and group vote publishing screens under Robolectric: it fills the
 * form, answers the time picker and the image chooser with canned results, then checks the record
 * saved under group_dynamics and the local broadcast sent on success. Each test opens its screen
 * with the groupId extra g1. listen must be called before publishing so that published catches the
 * broadcast. pickTime takes year, zero-based month, day and hour, and seconds turns the same
 * values into epoch seconds to compare with the stored finishTime.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevia.com.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Publishing a group activity and a group vote, with a picture, times and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivitiesPublishTest extends AuthTaskSupport {

	/**
	 * Builds the activity with groupId g1 in its intent and runs setup, so the activity is created
	 * and resumed with its views in place before any click.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("groupId", "g1");
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Casts the found view to TextView, so id must name a TextView or a subclass such as EditText;
	 * any other view throws ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Answers the time picker that the click on id opened with the given time. */
	private static void pickTime(Activity a, int id, int year, int month, int day, int hour) {
		a.findViewById(id).performClick();
		// The click must have started PublishGroupDynamicTimeSelect; the assertion fails here if
		// the click opened anything else.
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishGroupDynamicTimeSelect.class.getName(), picker.getComponent().getClassName());
		// receiveResult delivers the picker's answer to the screen as an activity result. The
		// month goes under the key mouth and minute is fixed at 0, so every picked time falls on
		// the hour.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("year", year).putExtra("mouth", month)
				.putExtra("day", day).putExtra("hour", hour).putExtra("minute", 0));
	}

	private static long seconds(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes the seconds and milliseconds, so the result matches a picked time
		// exactly.
		c.clear();
		c.set(year, month, day, hour, 0);
		// Month is zero-based as in Calendar, so seconds(2030, 4, 2, 10) is the second day of the
		// fifth month at 10:00 local time, divided from milliseconds down to seconds.
		return c.getTimeInMillis() / 1000;
	}

	/**
	 * Holds the intents caught by listen's receiver in arrival order; the tests read only index 0.
	 */
	private final List<Intent> published = new ArrayList<>();

	private void listen() {
		// Registers for PublishGroupActivitiesActivity.ACTION only and never unregisters. The vote
		// test listens on the same action, so both screens must send it for published to fill.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				published.add(intent);
			}
		}, new IntentFilter(PublishGroupActivitiesActivity.ACTION));
	}

	@Test
	public void activityIsPublishedWithItsPictureAndTimes() throws Exception {
		listen();
		PublishGroupActivitiesActivity a = open(PublishGroupActivitiesActivity.class);
		((EditText) a.findViewById(R.id.title)).setText("周末读书会");
		((EditText) a.findViewById(R.id.content)).setText("一起读第一卷");
		// Month 4 is zero-based, so this start appears as 2030-05-01 10:00 in the saved text.
		pickTime(a, R.id.start_time, 2030, 4, 1, 10);
		// a start after the end moves the end one day past the start
		assertEquals("2030-5-2 10:0", text(a, R.id.end_time));
		// The flower type is the only type choice made, and the record is then expected to have
		// activityType 1.
		a.findViewById(R.id.activities_type_flower).performClick();
		a.findViewById(R.id.picture).performClick();
		// The picture click opens a dialog whose content's first child holds text rows; the loop
		// clicks the row labelled 从相册选取, which starts the gallery pick.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if ("从相册选取".equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
				sheet.getChildAt(i).performClick();
			}
		}
		// Answers that pick with a file Uri from picture(); the stored image is then expected
		// under the server's /files/ path.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		a.findViewById(R.id.publish).performClick();
		// Publishing runs asynchronously, and the activity finishing marks that it completed.
		await(a::isFinishing);
		// The first stored dynamic gets id 1, which the broadcast's dynamicId also carries.
		Map<String, Object> d = server.store.get("group_dynamics", "1");
		assertEquals("g1", d.get("easemob_group_id"));
		assertEquals("1", d.get("userid"));
		assertEquals("1", d.get("type"));
		assertEquals("1", d.get("activityType"));
		assertEquals("周末读书会", d.get("title"));
		// The saved text is the content followed by start and end lines padded to two digits,
		// unlike the end_time view, which shows 2030-5-2 10:0 unpadded.
		assertTrue(String.valueOf(d.get("text")).startsWith("一起读第一卷\n开始时间：2030-05-01 10:00\n结束时间：2030-05-02 10:00"));
		// finishTime is the end time in epoch seconds, stored as a string.
		assertEquals(String.valueOf(seconds(2030, 4, 2, 10)), d.get("finishTime"));
		assertTrue(String.valueOf(d.get("image")).startsWith(server.url() + "/files/"));
		// Type 15 marks an activity in the broadcast; the vote test expects 16.
		assertEquals("15", published.get(0).getStringExtra("type"));
		assertTrue(published.get(0).getStringExtra("message").contains("\"dynamicId\":\"1\""));
	}

	@Test
	public void activityNeedsTitleAndContent() throws Exception {
		PublishGroupActivitiesActivity a = open(PublishGroupActivitiesActivity.class);
		a.findViewById(R.id.publish).performClick();
		// With both fields empty, the emptiness check fires before any length check.
		awaitToast("请检查标题和文本内容是否为空！");
		((EditText) a.findViewById(R.id.title)).setText("读书");
		((EditText) a.findViewById(R.id.content)).setText("一起读");
		a.findViewById(R.id.publish).performClick();
		// 读书 is two characters, below the 4 to 30 range the message names.
		awaitToast("标题字数不在有效范围（4-30字）内，请检查！");
		a.findViewById(R.id.back).performClick();
		// Back does not leave at once; it asks 放弃发布？, and only nifty_button1 finishes the screen.
		assertFalse(a.isFinishing());
		assertEquals("放弃发布？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nifty_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
		assertTrue(a.isFinishing());
		// Nothing was saved, since every publish attempt failed validation.
		assertEquals(0, server.store.count("group_dynamics", null));
	}

	@Test
	public void voteIsPublishedWithItsOptionsAndChecks() throws Exception {
		listen();
		PublishGroupVoteActivity a = open(PublishGroupVoteActivity.class);
		LinearLayout items = a.findViewById(R.id.item_layout);
		((EditText) a.findViewById(R.id.title)).setText("下周更新几章");
		((EditText) items.getChildAt(0).findViewById(R.id.item)).setText("三章");
		a.findViewById(R.id.publish).performClick();
		// Only one option is filled, and at least two non-empty options are required.
		awaitToast("选项设置有误，至少要有2项不为空！");
		((EditText) items.getChildAt(1).findViewById(R.id.item)).setText("五章");
		a.findViewById(R.id.add_item_layout).performClick();
		// The added third row carries the hint 选项3.
		assertEquals("选项3", ((EditText) items.getChildAt(2).findViewById(R.id.item)).getHint().toString());
		((EditText) items.getChildAt(2).findViewById(R.id.item)).setText("七章");
		a.findViewById(R.id.vote_type_container).performClick();
		// The type dialog's multi choice shows 多选 and leads to voteType 2 in the stored record.
		ShadowDialog.getLatestDialog().findViewById(R.id.multi).performClick();
		assertEquals("多选", text(a, R.id.vote_type));
		pickTime(a, R.id.end_time_container, 2020, 0, 1, 8);
		a.findViewById(R.id.publish).performClick();
		// An end time in the past is rejected when publishing, not when it is picked.
		awaitToast("设置时间已过期！请检查时间设置");
		// Picking again replaces the end time, and this second pick is the one stored.
		pickTime(a, R.id.end_time_container, 2030, 0, 1, 8);
		a.findViewById(R.id.publish).performClick();
		await(a::isFinishing);
		Map<String, Object> d = server.store.get("group_dynamics", "1");
		assertEquals("2", d.get("type"));
		assertEquals("2", d.get("voteType"));
		// Options are stored as a list in row order.
		assertEquals(Arrays.asList("三章", "五章", "七章"), d.get("options"));
		assertEquals(String.valueOf(seconds(2030, 0, 1, 8)), d.get("finishTime"));
		assertEquals("16", published.get(0).getStringExtra("type"));
	}
}
