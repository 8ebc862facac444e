/*
 * Lets the user pick a date and a 24-hour time, and returns the pick to the caller as the int
 * extras year, mouth (zero-based month), day, hour and minute. onCreate seeds five fields from the
 * current time in the default zone. The date listener then overwrites its three fields and the
 * time listener its two, and both redraw the label through showTime. onClick reads those fields to
 * build the result. The back key is swallowed, so confirm and cancel are the only ways out, and
 * both finish with RESULT_OK.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;

import java.util.Calendar;
import java.util.TimeZone;

public class PublishGroupDynamicTimeSelect extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PublishGroupDynamicTimeSelect";

	private Context mContext;

	private TypefaceTextView mTime;

	private DatePicker mDatePicker;

	private TimePicker mTimePicker;

	private TypefaceTextView mConfirm;

	private TypefaceTextView mCancel;

	private int mYear;
	
	/**
	 * Zero-based month as Calendar.MONTH returns it; showTime adds one only for display, and the
	 * result extra stays zero-based.
	 */
	private int mMouth;
	
	private int mDay;
	
	private int mHour;
	
	private int mMinute;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_publish_group_activities_time_select;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mTime = (TypefaceTextView) findViewById(R.id.time);
		mDatePicker = (DatePicker) findViewById(R.id.datepicker);
		mTimePicker = (TimePicker) findViewById(R.id.timepicker);
		mConfirm = (TypefaceTextView) findViewById(R.id.confirm);
		mCancel = (TypefaceTextView) findViewById(R.id.cancel);
		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mTimePicker.setIs24HourView(true);
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		mYear = c.get(Calendar.YEAR);
		mMouth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		showTime(mYear,mMouth,mDay,mHour,mMinute);
		// init both sets the starting date and registers the listener; each listener redraws with
		// the other picker's last stored fields unchanged.
		mDatePicker.init(mYear, mMouth, mDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMouth = monthOfYear;
						mDay = dayOfMonth;
						showTime(mYear,mMouth,mDay,mHour,mMinute);
					}
				});
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				showTime(mYear,mMouth,mDay,mHour,mMinute);
			}
		});
	}
	
	/**
	 * No zero padding is applied: mouth 0, day 3, hour 9, minute 5 renders as 1月3日9时5分 after the
	 * year.
	 */
	private void showTime(int year,int mouth,int day,int hour,int minute){
		mTime.setText(String.valueOf(year) + "年"
				+ String.valueOf(mouth + 1) + "月" + String.valueOf(day)
				+ "日" + String.valueOf(hour) + "时"
				+ String.valueOf(minute) + "分");
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(v.getId() == R.id.confirm){
			Calendar c = Calendar.getInstance();
			// Without clear, seconds and milliseconds keep the values from the moment of the click
			// before being compared with a freshly read current time.
			c.set(mYear, mMouth, mDay,mHour, mMinute);
			// a time in the past is replaced by the current time
			if(c.before(Calendar.getInstance(TimeZone.getDefault()))){
				c.clear();
				c.setTimeInMillis(System.currentTimeMillis());
				intent.putExtra("year", c.get(Calendar.YEAR));
				intent.putExtra("mouth", c.get(Calendar.MONTH));
				intent.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("hour",  c.get(Calendar.HOUR_OF_DAY));
				intent.putExtra("minute", c.get(Calendar.MINUTE));
			}else{
				intent.putExtra("year", mYear);
				intent.putExtra("mouth", mMouth);
				intent.putExtra("day", mDay);
				intent.putExtra("hour", mHour);
				intent.putExtra("minute", mMinute);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else if(v.getId() == R.id.cancel){
			// Cancel also returns RESULT_OK, carrying the current time in the same five extras
			// instead of the picked fields.
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			intent.putExtra("year", c.get(Calendar.YEAR));
			intent.putExtra("mouth", c.get(Calendar.MONTH));
			intent.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
			intent.putExtra("hour",  c.get(Calendar.HOUR_OF_DAY));
			intent.putExtra("minute", c.get(Calendar.MINUTE));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is ignored; the screen closes only via confirm or cancel
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
