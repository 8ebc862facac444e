/*
 * Collects a red-packet amount and a greeting, converts the amount to hundredths and sends it
 * through SendHongbaoTask, then hands the outcome onward. onCreate copies the launch extras into
 * fields. The send callbacks later read those fields to fill the outgoing intent. When a wishid is
 * present, the wish form of the task runs and its callback either opens HWChatActivity or returns
 * the launch intent as the result. Otherwise the recipient form runs, and its returned string
 * becomes bonusId in the result. The top-right text opens RechargeWayActivity, and page start and
 * end are reported to MobclickAgent.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.SendHongbaoTask;
import com.sellevia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class ChatHongbaoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private RelativeLayout topbarlayout;
	private TextView title;
	private TextView rightTv;
	private EditText inputmoneyEdit;
	private EditText contentEdit;
	private Button sendHongbaoBtn;
	private String toUser, content;
	private int chatType;
	/**
	 * wishid picks which SendHongbaoTask form is used, and from picks between opening the chat
	 * screen and returning a result.
	 */
	private String wish_gift_type, wishid, description, from;
	private String toNickname, toUserlogo, fromNickname, fromUserlogo;
	private String chatUsername, msgType;
	private boolean isfromNotify, isFriend;

	private static final String mPageName = "ChatHongbaoActivity";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_chat_hongbao_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// A string extra missing from the launch intent leaves its field null. The boolean and int
		// extras fall back to false and 0.
		toUser = intent.getStringExtra("toUserid");
		wish_gift_type = intent.getStringExtra("wish_type_gift");
		wishid = intent.getStringExtra("wishid");
		description = intent.getStringExtra("desc");
		from = intent.getStringExtra("from");
		isfromNotify = intent.getBooleanExtra("isfromNotify", false);
		isFriend = intent.getBooleanExtra("isFriend", false);
		chatType = intent.getIntExtra("chatType", 0);
		fromNickname = intent.getStringExtra("fromNickname");
		fromUserlogo = intent.getStringExtra("fromUserlogo");

		toNickname = intent.getStringExtra("toNickname");
		toUserlogo = intent.getStringExtra("toUserlogo");
		msgType = intent.getStringExtra("msgType");

		chatUsername = intent.getStringExtra("userId");

		inintView();
	}

	public void inintView() {
		title = (TextView) findViewById(R.id.topbar);
		rightTv = (TextView) findViewById(R.id.posttv);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		inputmoneyEdit = (EditText) findViewById(R.id.edit);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		sendHongbaoBtn = (Button) findViewById(R.id.sendBtn);
		title.setText("发红包");
		rightTv.setText("去充值");
		rightTv.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.back_button_white_highlight_selector);
		title.setTextColor(getResources().getColor(R.color.white));
		rightTv.setTextColor(getResources().getColor(R.color.white));
		rightTv.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		sendHongbaoBtn.setOnClickListener(this);
		topbarlayout.setBackgroundColor(getResources().getColor(R.color.topbar));
		sendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
		CommonUtils.setPricePoint(inputmoneyEdit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mPageName is passed to both onPageStart and onPageEnd, so each visit is reported as a
		// matched pair.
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
		if (v == btn_back) {
			finish();
		} else if (v == rightTv) {
			Intent intent = new Intent(this, RechargeWayActivity.class);
			startActivity(intent);
		} else if (v == sendHongbaoBtn) {
			// Input is checked in order: an empty amount first, then the literal text "0", each
			// with its own toast.
			String money = inputmoneyEdit.getText().toString();
			content = contentEdit.getText().toString();
			if (TextUtils.isEmpty(money)) {
				ViewUtils.toastOnUI(this, "请输入金额数", Toast.LENGTH_SHORT);
			} else if (money.equals("0")) {
				ViewUtils.toastOnUI(this, "金额不能为0", Toast.LENGTH_SHORT);
			} else {
				// Multiplying by 10000, rounding and then integer-dividing by 100 gives the amount
				// in hundredths. For example, "12.34" becomes 123400 after rounding, and 123400 /
				// 100 = 1234. Integer division drops any remainder.
				int _money = Math.round(Float.parseFloat(money) * 100 * 100) / 100;
				final String actualMoney = String.valueOf(_money);

				if (String.valueOf(_money).contains(".")) {
					if (String.valueOf(_money).subSequence(0, String.valueOf(_money).lastIndexOf(".")).length() > 7) {
						ViewUtils.showDialog(this, "金额太大了请联系客服", null, null);
						return;
					}
				} else if (String.valueOf(_money).length() > 7) {
					ViewUtils.showDialog(this, "金额太大了请联系客服", null, null);
					return;
				}
				// An empty greeting is replaced with a default, so rewardText is never empty.
				if (TextUtils.isEmpty(content)) {
					content = "送你大红包";
				}
				// The wish form sends uid, token, wishid, description and amount. The recipient
				// form below sends uid, token, toUser and amount.
				if (!TextUtils.isEmpty(wishid)) {

					if (BookApp.getUser_2() == null) {
						ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
					} else {
						new SendHongbaoTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), wishid,
								description, actualMoney, new DataCallBack<String>() {

									@Override
									public void callBack(String t) {
										// A null or empty callback string counts as failure:
										// nothing happens and the screen stays open.
										if (!TextUtils.isEmpty(t)) {
											Intent intent;
											// For "from_ta_page", a new chat screen is started
											// with chatType 1, msgType "0", an empty bonusId, and
											// both sides' nicknames and logos.
											if (!TextUtils.isEmpty(from) && from.equals("from_ta_page")) {
												intent = new Intent(
														ChatHongbaoActivity.this,
														HWChatActivity.class);
												intent.putExtra("bonusId", "");
												intent.putExtra("rewardValue", actualMoney);
												intent.putExtra("rewardText", content);
												intent.putExtra("wish_gift_type", "wish_type_gift_for_hongbao");
												intent.putExtra("chatType", 1);
												intent.putExtra("userId",chatUsername);
												intent.putExtra("toUser", toUser);
												intent.putExtra("toUserlogo", toUserlogo);
												intent.putExtra("toNickname", toNickname);
												intent.putExtra("fromUserlogo",fromUserlogo);
												intent.putExtra("fromNickname",fromNickname);
												intent.putExtra("fromUser",BookApp.getUser_2().getUid());
												intent.putExtra("msgType", "0");
												intent.putExtra("isfromNotify", isfromNotify);
												intent.putExtra("isFriend", isFriend);
												startActivity(intent);
											} else {
												
												// Otherwise the launch intent is reused as the
												// result and gains the reward extras. wish_gift_type
												// is passed on only if it arrived as
												// "wish_type_gift_for_hongbao".
												intent = getIntent();

												intent.putExtra("bonusId", "");

												intent.putExtra("rewardValue", actualMoney);

												intent.putExtra("rewardText", content);

												if (!TextUtils.isEmpty(wish_gift_type)
														&& wish_gift_type.equals("wish_type_gift_for_hongbao")) {
													intent.putExtra("wish_gift_type", "wish_type_gift_for_hongbao");
												}
												setResult(RESULT_OK, intent);
											}
											// Both wish paths finish, and the slide animation is
											// set right after finish so it applies to this exit.
											finish();
											overridePendingTransition(R.anim.slide_in_from_top,
													R.anim.slide_out_to_bottom);
										}
									}
								}).execute();
					}
				} else if (BookApp.getUser_2() == null) {
					ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
				} else {
					new SendHongbaoTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), toUser,
							actualMoney, new DataCallBack<String>() {

								@Override
								public void callBack(String t) {
									if (!TextUtils.isEmpty(t)) {
										Intent intent = getIntent();

										// Unlike the wish path, which always sends an empty
										// bonusId, this path uses the string returned by the task
										// as bonusId.
										intent.putExtra("bonusId", t);

										intent.putExtra("rewardValue", actualMoney);

										intent.putExtra("rewardText", content);

										if (!TextUtils.isEmpty(wish_gift_type)
												&& wish_gift_type.equals("wish_type_gift_for_hongbao")) {
											intent.putExtra("wish_gift_type", wish_gift_type);
										}
										setResult(RESULT_OK, intent);
										finish();
										overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
									}
								}
							}).execute();
				}
			}
		}
	}

}
