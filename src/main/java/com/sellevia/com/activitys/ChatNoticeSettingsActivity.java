/*
 * Shows per-conversation notice settings: a switch for new-message notices and an entry that
 * clears notices. The switch state lives in shared preferences under a key built from the
 * logged-in uid and the peer id taken from the "fromUserid" extra. init reads that key at startup,
 * and the two refresh methods write it. Tapping the switch sends an event-user_set request through
 * OkHttp asking for the opposite state. Only a response code of "1" flips the stored value and the
 * image. What clearing does depends on the "noticeType" extra.
 */
package com.sellevia.com.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 聊天新消息提示
 */
public class ChatNoticeSettingsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView title;
	private LinearLayout mainlaLayout;
	private TextView emptyHistroyLayout;
	private RelativeLayout newMessagelayout;
	private RelativeLayout pingbiLayout;

	private ImageView newmessageSwithImage;
	private ImageView pingbiSwitchImage;
	private RelativeLayout top_bar;

	/**
	 * The peer id is used in the preference key, as the request's "to" parameter, and as the
	 * conversation to delete.
	 */
	private String toChatUsername;
	private String noticeType;

	private String token;
	private String userid;
	private String titleName;
	private NiftyDialogBuilder dialog;

	private static final String PINGBI_NOTICE = "pingbi_notice_";

	/**
	 * These are the two noticeType values onClick acts on: "1" deletes the local conversation, and
	 * "2" reports back to the caller.
	 */
	public static final String TONGZHI_NOTICE_TYPE = "1";
	public static final String BAR_NOTICE_TYPE = "2";

	boolean isBlack = false;
	/**
	 * Mirrors the stored preference and decides which request type the next tap sends.
	 */
	boolean isNewMessageNotice = false;
	/**
	 * The progress dialog is shared by the request callbacks. Each callback nulls it after
	 * cancelling, so it is only cancelled once.
	 */
	Dialog _dialog = null;

	private static final String mPageName = "ChatNoticeSettingsActivity";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_chat_notice_settings_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("fromUserid");
		noticeType = getIntent().getStringExtra("noticeType");

		// inintView must run first, because init reads userid set there and changes the switch
		// image found there.
		inintView();
		init();
	}

	public void inintView() {
		title = (TextView) findViewById(R.id.topbar);
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		mainlaLayout = (LinearLayout) findViewById(R.id.mainLayout);
		emptyHistroyLayout = (TextView) findViewById(R.id.clearhistroylayout);
		newMessagelayout = (RelativeLayout) findViewById(R.id.newmessagelayout);
		newmessageSwithImage = (ImageView) findViewById(R.id.newmessage_switchbtn);
		title.setText("消息设置");
		btn_back.setOnClickListener(this);
		emptyHistroyLayout.setOnClickListener(this);
		newMessagelayout.setOnClickListener(this);
		// With no logged-in user, token and userid stay null.
		if (BookApp.getUser_2() == null) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			token = BookApp.getUser_2().getToken();
			userid = BookApp.getUser_2().getUid();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == emptyHistroyLayout) {
			// 删除历史记录
			dialog = CommonUtils.commentNotifyDialog(this, "温馨提示", "清空全部通知", "确定", "取消", null, true);
			dialog.setButton1Click(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// 清空会话
					if (noticeType.equals(TONGZHI_NOTICE_TYPE)) {
						// Removes the C2C conversation with the peer and its local messages, then
						// sets the static clear flag in Constants.
						TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C,
								toChatUsername);
						Constants.IS_CLEAR_NOTICE = true;
					} else if (noticeType.equals(BAR_NOTICE_TYPE)) {
						// The caller receives RESULT_OK with no data.
						setResult(RESULT_OK);
					}

					// After confirmation the screen closes, whatever the notice type.
					finish();
				}
			});
			dialog.setButton2Click(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
		} else if (v == btn_back) {
			finish();
		} else if (v == newMessagelayout) {
			// The login is checked again at tap time, since the user may be absent even after the
			// screen opened.
			if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			_dialog = ViewUtils.progressLoading(this);
			// When notices are off, type "1" asks to turn them on, and success leads to
			// refreshToNewMessage storing "1". The else branch sends "0" and leads to
			// refreshToNewMessageOut.
			if (!isNewMessageNotice) {
				String type = "1";
				// The same uid fills both userid and from. The shared query arguments from
				// CommonUtils.getPublicArgs are appended after the formatted part.
				String url = String.format(
						"http://app.vendor.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s",
						BookApp.getUser_2().getUid(), BookApp.getUser_2().getUid(), toChatUsername, type)
						+ CommonUtils.getPublicArgs(this);

				LogUtils.debug("通知新消息关闭=" + url);
				// Each tap builds its own client with a 20-second connect timeout and a 30-second
				// read timeout.
				OkHttpClient mOkHttpClient = new OkHttpClient();
				mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
				mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();
				Call call = mOkHttpClient.newCall(request);
				call.enqueue(new com.squareup.okhttp.Callback() {

					@Override
					public void onResponse(Response arg0) throws IOException {
						// The body is read and parsed on OkHttp's callback thread. Dialog and view
						// updates are posted with runOnUiThread.
						String result = arg0.body().string();
						final ResultBean resultBean = JsonUtils.fromJson(result, ResultBean.class);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (_dialog != null) {
									_dialog.cancel();
									_dialog = null;
								}
								// An unparsable body or any code other than "1" shows a failure
								// toast and leaves the stored state unchanged.
								if (resultBean != null && "1".equals(resultBean.getCode())) {
									refreshToNewMessage();
								} else {
									Toast.makeText(ChatNoticeSettingsActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					@Override
					public void onFailure(Request arg0, IOException arg1) {
						LogUtils.debug("EVENT_CHAT_NOTICE_SET IOException=" + arg1);
						if (_dialog != null) {
							_dialog.cancel();
							_dialog = null;
						}
						ViewUtils.toastOnUI(ChatNoticeSettingsActivity.this, "" + arg1, Toast.LENGTH_SHORT);
					}
				});
			} else {
				String type = "0";
				String url = String.format(
						"http://app.vendor.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s",
						BookApp.getUser_2().getUid(), BookApp.getUser_2().getUid(), toChatUsername, type)
						+ CommonUtils.getPublicArgs(this);

				OkHttpClient mOkHttpClient = new OkHttpClient();
				mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
				mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();
				Call call = mOkHttpClient.newCall(request);
				call.enqueue(new com.squareup.okhttp.Callback() {

					@Override
					public void onResponse(Response arg0) throws IOException {
						String result = arg0.body().string();
						final ResultBean resultBean = JsonUtils.fromJson(result, ResultBean.class);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (_dialog != null) {
									_dialog.cancel();
									_dialog = null;
								}
								if (resultBean != null && "1".equals(resultBean.getCode())) {
									refreshToNewMessageOut();
								} else {
									Toast.makeText(ChatNoticeSettingsActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
								}
							}
						});

					}

					@Override
					public void onFailure(Request arg0, IOException arg1) {
						LogUtils.debug("EVENT_CHAT_NOTICE_SET_MOVEOUT IOException=" + arg1);
						if (_dialog != null) {
							_dialog.cancel();
							_dialog = null;
							ViewUtils.toastOnUI(ChatNoticeSettingsActivity.this, "" + arg1, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}
	}

	private void init() {

		// The default "0" means a conversation with nothing stored starts with notices off.
		if (MySharedPreferences.getMySharedPreferences(ChatNoticeSettingsActivity.this)
				.getValue("single_chat_newmessage_notice_" + userid + "_" + toChatUsername, "0").equals("1")) {
			isNewMessageNotice = true;
			newmessageSwithImage.setImageResource(R.drawable.switch_on);
		} else {
			isNewMessageNotice = false;
			newmessageSwithImage.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * 设置新消息开关
	 */
	private void refreshToNewMessage() {
		// Writes the preference first, then updates the image and the flag, keeping all three in
		// agreement after a successful request.
		MySharedPreferences.getMySharedPreferences(ChatNoticeSettingsActivity.this)
				.setValue("single_chat_newmessage_notice_" + userid + "_" + toChatUsername, "1");
		newmessageSwithImage.setImageResource(R.drawable.switch_on);
		isNewMessageNotice = true;
	}

	/**
	 * 设置新消息开关
	 */
	private void refreshToNewMessageOut() {
		// The mirror of refreshToNewMessage: it stores "0", shows the off image and clears the
		// flag.
		MySharedPreferences.getMySharedPreferences(ChatNoticeSettingsActivity.this)
				.setValue("single_chat_newmessage_notice_" + userid + "_" + toChatUsername, "0");
		newmessageSwithImage.setImageResource(R.drawable.switch_off);
		isNewMessageNotice = false;
	}
}
