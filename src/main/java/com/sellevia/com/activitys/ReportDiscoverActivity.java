/*
 * Report screen: the user picks a reason with one of three radio buttons, and submit starts a
 * ReportArticleThread with the user's uid, the item id from the "id" extra, and the chosen reason
 * code. The thread answers through handler with message 444 carrying a string code. The activity
 * then shows a toast and closes. Without a logged-in user, submit leads to the login screen
 * instead.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.threads.ReportArticleThread;
import com.sellevia.com.utils.CommonUtils;

public class ReportDiscoverActivity extends Activity implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private RelativeLayout toplaLayout;
	private ImageView btn_back;
	private Button submit;
	/**
	 * Reason code: 2, 3 or 4, set in onCheckedChanged. It stays 0 until a button is checked.
	 */
	private int select;
	private String id;
	private RadioButton advertisement,pornographic,head;
	private RadioGroup radioGroup;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_layout);
		initview();
		// Read after initview. The value is null if the launching intent has no "id" extra.
		id = getIntent().getStringExtra("id");
	}

	private void initview() {
		toplaLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		CommonUtils.setTopBackgroundByDayOrNight(this,toplaLayout);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		submit=(Button) findViewById(R.id.btn_submit);
		radioGroup=(RadioGroup)findViewById(R.id.RadioGroup);
		submit.setOnClickListener(this);
		scrollView= (ScrollView)findViewById(R.id.mainLayout);
		CommonUtils.setBackgroundByDayOrNight(this,scrollView);
		 advertisement=(RadioButton) findViewById(R.id.advertisement);
		 pornographic=(RadioButton) findViewById(R.id.pornographic);
		 head=(RadioButton) findViewById(R.id.head_icon);
		 advertisement.setOnCheckedChangeListener(this);
		 pornographic.setOnCheckedChangeListener(this);
		 head.setOnCheckedChangeListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}else if(v==submit){
			if(BookApp.getUser_2()!=null)
			new ReportArticleThread(ReportDiscoverActivity.this, handler, BookApp.getUser_2().getUid(), id, select).start();
			else
				CommonUtils.goToLogin(ReportDiscoverActivity.this,"LOGINTAG");}
	}	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 444 is handled. finish runs whatever the code, so the screen closes
			// after any reply from the thread.
			if (msg.what == 444) {
				String code = (String) msg.obj;				
				if("1".equals(code))
					Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
				else if("1".equals(code))
				Toast.makeText(getApplicationContext(), "亲，已经举报过了哦！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button sets a value, because the callback for the unchecked one
		// has isChecked false, so select always matches the last choice. The submit background is
		// changed on the first choice and is never reset.
		if(buttonView==advertisement)
		{
			if (buttonView.isChecked()) {
				select=2;
				submit.setBackgroundResource(R.drawable.circle_ret_red);
			}
		}
		else if (buttonView==pornographic)
		{
			if (buttonView.isChecked()) {
					select=3;
					submit.setBackgroundResource(R.drawable.circle_ret_red);
			}
		}
		else if(buttonView==head){
			if (buttonView.isChecked()) {
					select=4;
					submit.setBackgroundResource(R.drawable.circle_ret_red);
			}
		}
	}	
}
