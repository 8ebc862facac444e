/*
 * Lets a logged-in user type a feedback message and submit it through FeedbackTask. onCreate
 * builds the screen, registers the activity with CloseActivity, tints the system bar, binds the
 * views and opens the keyboard on the message field. Pressing submit checks, in order, for a
 * network connection, a current user with a uid, and a non-empty message, and starts the task only
 * when all three pass. The lifecycle callbacks pair CloseActivity add/remove and MobclickAgent
 * page start/end under the same TAG.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.Util;
import com.sellevia.com.task.FeedbackTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn;
	private RelativeLayout topbarlayout;
	private LinearLayout layout;
	private TextView titleTv;
	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitBtn;
	private String content;
	private String contact;
	private FeedbackTask fbtask;
	/**
	 * Used both as the analytics page name and as the caller tag passed to the login screen.
	 */
	private String TAG = "FeedbackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_layout);
		// Balanced by CloseActivity.remove in onDestroy.
		CloseActivity.add(this);
		SystemBarTintFactory.getInstance()
				.initSystemBarTint(this, R.color.kira_top_bar_layout_color);

		// initView must run before setTopBar, which uses backBtn and titleTv bound there.
		this.initView();
		this.setTopBar();

		// contentEdit is only non-null after initView, so this call has to come last.
		Util.showSoftKeyBoard(this, contentEdit);
	}

	private void initView() {
		topbarlayout = (RelativeLayout) this.findViewById(R.id.topbar_layout);
		layout = (LinearLayout) this.findViewById(R.id.mainlayout);
		backBtn = (ImageButton) this.findViewById(R.id.back);
		titleTv = (TextView) this.findViewById(R.id.topbar);

		contentEdit = (EditText) this.findViewById(R.id.content);
		contactEdit = (EditText) this.findViewById(R.id.contact);
		submitBtn = (Button) this.findViewById(R.id.submit);

		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		// Backgrounds follow the day or night setting chosen in CommonUtils.
		CommonUtils.setWhiteBackgroundByDayOrNight(this, layout);
		CommonUtils.setGreenButtonbackgroundByDayOrNight(this, submitBtn);
	}

	private void setTopBar() {
		backBtn.setVisibility(View.VISIBLE);
		titleTv.setText("意见反馈");
		titleTv.setTextColor(this.getResources().getColor(R.color.usercenter_text));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.submit) {
			// Without a connection only a toast is shown and nothing else runs.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this,
						this.getResources().getString(R.string.network_err), 0);
			} else {
				// A missing user and a user without a uid both get the same login prompt and are
				// sent to login with this activity's TAG.
				if (BookApp.getUser_2() == null) {
					ViewUtils.toastOnUI(this, "请先登录~", 0);
					CommonUtils.goToLogin(this, TAG);
				} else if (BookApp.getUser_2().getUid() == null) {
					ViewUtils.toastOnUI(this, "请先登录~", 0);
					CommonUtils.goToLogin(this, TAG);
				} else {
					// Credentials are read from the current user at each press, so a login made
					// after the screen opened is picked up.
					String uid = BookApp.getUser_2().getUid();
					String username = BookApp.getUser_2().getUsername();
					String token = BookApp.getUser_2().getToken();
					content = contentEdit.getText().toString();
					// TextUtils.isEmpty treats null and "" as empty, but a message of only spaces
					// still passes.
					if (TextUtils.isEmpty(content)) {
						ViewUtils.toastOnUI(this, "请输入您的问题或建议~", 0);
					} else {
						// A new task is created on every valid press, and fbtask keeps only the
						// latest one.
						fbtask = new FeedbackTask(this, uid, token, username,
								content);
						fbtask.execute();
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
