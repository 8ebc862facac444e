/*
 * Tests that each build one small screen with Robolectric and check what it shows, or the result
 * it hands back through setResult; none of them use the server.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellevia.com.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Small pickers and notes: the task explanation, the share-type choice, the time picker, the hire-info stub. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {

	@Test
	public void taskExplanationShowsTheTextAndClosesOnTap() {
		// The "desc" extra is the text the screen shows.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewTaskExplaminActivity.class);
		i.putExtra("desc", "分享到朋友圈并保留两小时");
		NewTaskExplaminActivity a = Robolectric.buildActivity(NewTaskExplaminActivity.class, i).setup().get();
		assertEquals("分享到朋友圈并保留两小时", ((TextView) a.findViewById(R.id.conten_tv)).getText().toString());
		// Tapping the content area closes the screen.
		a.findViewById(R.id.content_liner).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareTypeReturnsTheCheckedTypes() {
		NewTaskShareTypeActivity a = Robolectric.buildActivity(NewTaskShareTypeActivity.class).setup().get();
		a.findViewById(R.id.qq_layout).performClick();
		a.findViewById(R.id.wx_layout).performClick();
		// QQ is clicked twice and ends unchecked, so only WeChat's label is returned when cancel
		// closes the sheet.
		a.findViewById(R.id.qq_layout).performClick(); // unchecked again
		a.findViewById(R.id.cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("朋友圈任务", shadowOf(a).getResultIntent().getStringExtra("str"));
	}

	@Test
	public void timePickerReturnsTheChosenFutureTime() {
		PublishGroupDynamicTimeSelect a = Robolectric.buildActivity(PublishGroupDynamicTimeSelect.class).setup().get();
		// The back key is consumed and does not close the picker.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());
		// Next year keeps the chosen date in the future, so it is returned unchanged.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) a.findViewById(R.id.datepicker)).updateDate(year, 4, 20);
		assertTrue(((TextView) a.findViewById(R.id.time)).getText().toString().startsWith(year + "年5月20日"));
		a.findViewById(R.id.confirm).performClick();
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(year, r.getIntExtra("year", 0));
		assertEquals(4, r.getIntExtra("mouth", 0));
		assertEquals(20, r.getIntExtra("day", 0));
	}

	@Test
	public void timePickerTurnsAPastTimeIntoNow() {
		PublishGroupDynamicTimeSelect a = Robolectric.buildActivity(PublishGroupDynamicTimeSelect.class).setup().get();
		// A date one year back is replaced by the current time, so the returned year is this year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		((DatePicker) a.findViewById(R.id.datepicker)).updateDate(year - 1, 0, 1);
		a.findViewById(R.id.confirm).performClick();
		assertEquals(year, shadowOf(a).getResultIntent().getIntExtra("year", 0));
	}

	@Test
	public void hireInfoScreenOpens() {
		// Only checks that the screen starts without finishing.
		assertFalse(Robolectric.buildActivity(SelectHireInfoActivity.class).setup().get().isFinishing());
	}
}
