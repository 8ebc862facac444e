package com.easemob.chatuidemo.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BaseActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.HonourBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.Function;
import com.sellevia.com.task.DeleteGroupUserTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

public class HWChatActivity extends BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener,
		Animation.AnimationListener,
		EmotionItemsAdapter.EmotionItemsAdapterListener,
		EmotionAdapter.EmotionAdapterListener,
		HWMessageAdapter.ChatUserAvaterClickListener,
		SwipeRefreshLayout.OnRefreshListener,
		HWMessageAdapter.OnMessageSendSuccessListener,
		Function<Void, Object>

{

	private RelativeLayout root_layout;
	// group chat topic id
	private String groupid;
	private String toChatUsername;
	private Dialog mDialogSendFlower;

	private GroupVideoInfo mVideoInfo;
	private String fromUser, fromNickname, fromUserlogo;
	private String toUser, toNickname, toUserlogo;
	private String msgType;
	private String isSign = "0";
	private int mFlowerType;
	private int mFlowerCount;
	private ImageView mVideoSettingShare;
	private ImageView mVideoSettingClose;
	private ImageView mVideoSettingBeautiful;
	private Dialog mOpenVideoDialog;
	private Dialog mStartViewVideoDialog;
	private Dialog mBlackSheetDialog;
	private Dialog mChangeHonourDialog;
	private int mFreeFlower;
	private Handler mSendFlowerHandler;



	private String mTargetUserId, mTargetUserName;
	private boolean isAllowPhoneNet;
	private String honour;
	ProgressDialog pd;
	private ImageView mVideoSettingCamera;

	@Override
	protected void onRestart() {
		super.onRestart();
		if(mDialogSendFlower.isShowing()){
			mDialogSendFlower.dismiss();
			Message msg = mSendFlowerHandler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}
	}


	private void openVideo() {
		if(NetUtils.checkNet(this).equals(NetType.TYPE_NONE)){
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
		}else{
			if(mVideoInfo == null||TextUtils.isEmpty(mVideoInfo.getId())){
				Toast.makeText(this, "参数有误,请重新进群!", Toast.LENGTH_SHORT).show();
				return;
			}
			String url = "http://api.chatgroup.example/live-open?" + "&id="+mVideoInfo.getId()+"&token="+BookApp.getUser_2().getToken()+CommonUtils.getPublicArgs(this);
			LogUtils.debug("START_PUSH_VIDEO:"+url);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(HWChatActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					if(!TextUtils.isEmpty(response)){
						JSONObject jo;
						try {
							jo = new JSONObject(response);
							if(jo.has("code")){
								if(jo.getString("code").equals("1")){
									if(!NetUtils.checkNet(HWChatActivity.this).equals(NetType.TYPE_NONE)){
										String netType = CommonUtils.getCurrentNetType();
										if(netType.equals("WIFI")){
											startPushVideo();
										}else{
											showOpenVideoDialog();
										}
									}
								}else{
									if(!TextUtils.isEmpty(jo.getString("msg"))){
										Toast.makeText(HWChatActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	private void showOpenVideoDialog() {
		if(!TextUtils.isEmpty(CommonUtils.getCurrentNetType())&&!isAllowPhoneNet){
			if(mOpenVideoDialog == null){
				mOpenVideoDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
				View view = View.inflate(this, R.layout.dialog_chat_video_show_layout, null);
				TypefaceTextView notice1 = (TypefaceTextView)view.findViewById(R.id.notice1);
				TypefaceTextView notice2 = (TypefaceTextView)view.findViewById(R.id.notice2);
				notice1.setText("");
				if(!CommonUtils.getCurrentNetType().equals("WIFI")){
					notice2.setText("当前环境在非WIFI状态下，是否开启？");
				}else{
					notice2.setVisibility(View.GONE);
				}
				view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOpenVideoDialog!=null&&mOpenVideoDialog.isShowing()){
							mOpenVideoDialog.dismiss();
						}
						isAllowPhoneNet = true;
						startPushVideo();
					}
				});
				view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOpenVideoDialog!=null&&mOpenVideoDialog.isShowing()){
							mOpenVideoDialog.dismiss();
						}
					}
				});
				mOpenVideoDialog.show();
				mOpenVideoDialog.getWindow().setGravity(Gravity.CENTER);
				mOpenVideoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mOpenVideoDialog.getWindow().setContentView(view);
				mOpenVideoDialog.setCanceledOnTouchOutside(true);
				mOpenVideoDialog.setCancelable(false);
			}
		}
	}

	public void FixOrAdjustBitrate(int suggestion) {

	}

	private LinearLayout mVideoConnectingLayout;
	private ImageView mVideoConnecting;


	private void showVideoConnecting(){
		if(!mVideoConnectingLayout.isShown()){
			mVideoConnectingLayout.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) mVideoConnecting.getBackground();
			animationDrawable.start();
		}
	}
	private void dismissVideoConnecting(){
		if(mVideoConnectingLayout.isShown()){
			mVideoConnectingLayout.setVisibility(View.GONE);
			AnimationDrawable animationDrawable = (AnimationDrawable) mVideoConnecting.getBackground();
			animationDrawable.stop();
		}
	}


	private void startPushVideo() {
		startPushBroadCast();
	}

	private void startPushBroadCast(){
		Intent intent = new Intent();
		intent.putExtra("videoInfo", mVideoInfo);
		intent.putExtra("groupId", toChatUsername);

		intent.putExtra("fromUser",fromUser);
		intent.putExtra("fromNickname",fromNickname);
		intent.putExtra("fromUserlogo",fromUserlogo);

		intent.putExtra("toUser",toUser);
		intent.putExtra("toNickname",toNickname);
		intent.putExtra("toUserlogo",toUserlogo);

		intent.putExtra("msgType",msgType);
		intent.putExtra("isPushStream", true);
		intent.putExtra("isSign", isSign);
		intent.setClass(HWChatActivity.this, LiveActivity.class);
		startActivity(intent);
	}
	private void showStartViewVideoDialog() {
		if(!isAllowPhoneNet && !TextUtils.isEmpty(CommonUtils.getCurrentNetType())){
			if(mStartViewVideoDialog == null){
				mStartViewVideoDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
				View view = View.inflate(this, R.layout.dialog_chat_video_show_layout, null);
				TypefaceTextView notice1 = (TypefaceTextView)view.findViewById(R.id.notice1);
				TypefaceTextView notice2 = (TypefaceTextView)view.findViewById(R.id.notice2);
				if(!CommonUtils.getCurrentNetType().equals("WIFI")){
					notice1.setText("直播中");
					notice2.setText("当前环境在非WIFI状态下，是否开启？");
				}else{
					notice1.setText("直播中");
					notice2.setVisibility(View.GONE);
				}
				view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mStartViewVideoDialog!=null&&mStartViewVideoDialog.isShowing()){
							mStartViewVideoDialog.dismiss();
						}
						isAllowPhoneNet = true;
						startViewVideo();
					}
				});
				view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mStartViewVideoDialog!=null&&mStartViewVideoDialog.isShowing()){
							mStartViewVideoDialog.dismiss();
						}
					}
				});
				mStartViewVideoDialog.show();
				mStartViewVideoDialog.getWindow().setGravity(Gravity.CENTER);
				mStartViewVideoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mStartViewVideoDialog.getWindow().setContentView(view);
				mStartViewVideoDialog.setCanceledOnTouchOutside(true);
				mStartViewVideoDialog.setCancelable(false);
			}
		}
	}
	private void startViewVideo() {
		Intent intent = new Intent();
		intent.putExtra("videoInfo", mVideoInfo);
		intent.putExtra("groupId", toChatUsername);

		intent.putExtra("fromUser",fromUser);
		intent.putExtra("fromNickname",fromNickname);
		intent.putExtra("fromUserlogo",fromUserlogo);

		intent.putExtra("toUser",toUser);
		intent.putExtra("toNickname",toNickname);
		intent.putExtra("toUserlogo",toUserlogo);

		intent.putExtra("msgType",msgType);
		intent.putExtra("isPushStream", false);
		intent.putExtra("isSign", isSign);
		intent.setClass(HWChatActivity.this, LiveActivity.class);
		startActivity(intent);
	}
	private void stopViewVideo() {
		if(!root_layout.isShown()){
			root_layout.setVisibility(View.VISIBLE);
			root_layout.setTranslationX(0);
		}
		mVideoSettingShare.setVisibility(View.GONE);
		mVideoSettingClose.setVisibility(View.GONE);
		dismissVideoConnecting();
		dimScreen();
	}
	private void stopPushVideo() {
		if(!root_layout.isShown()){
			root_layout.setVisibility(View.VISIBLE);
			root_layout.setTranslationX(0);
		}

		mVideoSettingShare.setVisibility(View.GONE);
		mVideoSettingCamera.setVisibility(View.GONE);
		mVideoSettingBeautiful.setVisibility(View.GONE);
		mVideoSettingClose.setVisibility(View.GONE);
		dismissVideoConnecting();
		dimScreen();
	}
	protected String getNetStatusString(Bundle status) {
		String str = String.format("%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s",
						"CPU:" + status.getString("CPU_USAGE"),
						"RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT"),
						"SPD:" + status.getInt("NET_SPEED") + "Kbps",
						"JIT:" + status.getInt("NET_JITTER"),
						"FPS:" + status.getInt("VIDEO_FPS"),
						"ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",
						"QUE:" + status.getInt("CODEC_CACHE") + "|" +status.getInt("CACHE_SIZE"),
						"DRP:" + status.getInt("CODEC_DROP_CNT") + "|" + status.getInt("DROP_SIZE"),
						"VRA:" + status.getInt("VIDEO_BITRATE")+ "Kbps",
						"SVR:" + status.getString("SERVER_IP")
		);
		return str;
	}

	private void showBlacksheetDialog() {
		mBlackSheetDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
		View view = View.inflate(this, R.layout.dialog_group_chat_blacksheet_layout, null);
		TypefaceTextView user = (TypefaceTextView)view.findViewById(R.id.user);
		user.setText("用户：" + mTargetUserName);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBlackSheetDialog!=null){
					mBlackSheetDialog.dismiss();
				}
				addUserToBlackSheet();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBlackSheetDialog!=null){
					mBlackSheetDialog.dismiss();
				}
			}
		});
		mBlackSheetDialog.show();
		mBlackSheetDialog.getWindow().setGravity(Gravity.CENTER);
		mBlackSheetDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBlackSheetDialog.getWindow().setContentView(view);
		mBlackSheetDialog.setCanceledOnTouchOutside(true);
		mBlackSheetDialog.setCancelable(true);

	}

	private void addUserToBlackSheet() {
		String url = "http://api.chatgroup.example/groupkill-add?"
				+ "&from=" + groupid
				+ "&to=" + mTargetUserId
				+ "&userid=" + BookApp.getUser_2().getUid()
				+ "&token=" + BookApp.getUser_2().getToken()
				+ CommonUtils.getPublicArgs(this);
		LogUtils.debug("ADD_USER_TO_BLACK_SHEET:" + url);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(HWChatActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					JSONObject jo;
					try {
						jo = new JSONObject(response);
						if ((jo.has("code")) && (jo.get("code").equals("1"))) {
							//添加成功,将该用户移出群
							new DeleteGroupUserTask(HWChatActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), mTargetUserId, groupid,null).execute();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void showChangeHonourDialog() {
		mChangeHonourDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
		View view = View.inflate(this, R.layout.dialog_group_chat_change_honour_layout, null);
		final TypefaceEditText honour = (TypefaceEditText)view.findViewById(R.id.honour);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = honour.getText().toString().trim();
				if(TextUtils.isEmpty(str)){
					ViewUtils.toastOnUI(HWChatActivity.this, "荣誉称号不能为空", Toast.LENGTH_SHORT);
				}else if(CommonUtils.checkLimitCharacter(str,14,1)){
					ViewUtils.toastOnUI(HWChatActivity.this, "荣誉称号不能超过7个字", Toast.LENGTH_SHORT);
				}else {
					if(mChangeHonourDialog!=null){
						mChangeHonourDialog.dismiss();
					}
					changeHonour(str);
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mChangeHonourDialog!=null){
					mChangeHonourDialog.dismiss();
				}
			}
		});
		mChangeHonourDialog.show();
		mChangeHonourDialog.getWindow().setGravity(Gravity.CENTER);
		mChangeHonourDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mChangeHonourDialog.getWindow().setContentView(view);
		// let the input method show for the edit text inside the dialog
		mChangeHonourDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mChangeHonourDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mChangeHonourDialog.setCanceledOnTouchOutside(true);
		mChangeHonourDialog.setCancelable(true);
	}

	private void changeHonour(final String str) {
		if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if(pd == null){
				pd = ViewUtils.progressLoading(this);
			}
			final String url = "http://api.chatgroup.example/group-honour_set?"
					+ "&token=" + BookApp.getUser_2().getToken()
					+ "&groupid=" + groupid
					+ "&to_userid=" + mTargetUserId
					+ "&honour=" + Uri.encode(str)
					+ CommonUtils.getPublicArgs(this);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					CommonUtils.cancelProgressDialog(pd);
				}

				@Override
				public void onResponse(String response) {
					CommonUtils.cancelProgressDialog(pd);
					if (!TextUtils.isEmpty(response)) {
						JSONObject jo;
						try {
							jo = new JSONObject(response);
							LogUtils.debug("GROUP_HONOUR_SET_URL:" + url + "||" + jo.toString());
							if (!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
								HonourBean honourBean = new HonourBean();
								honourBean.setToUserid(mTargetUserId);
								honourBean.setToUserName(mTargetUserName);
								honourBean.setHonour(str);
								honourBean.setHonourTitle(getResources().getString(R.string.up_quotation_marks)+str+getResources().getString(R.string.down_quotation_marks));
								sendModifyHonourMessage(honourBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private void doSign() {
		String url = "http://api.chatgroup.example/group-sign" + "?userid=" + BookApp.getUser_2().getUid() + "&token=" + BookApp.getUser_2().getToken()
				+ "&groupid=" + groupid
				+ CommonUtils.getPublicArgs(this);
		LogUtils.debug("GROUP_SIGN_URL=" + url);
		if(pd == null){
			pd = ViewUtils.progressLoading(this);
		}
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				CommonUtils.cancelProgressDialog(pd);
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.cancelProgressDialog(pd);
				if (TextUtils.isEmpty(response)) {
					ViewUtils.toastOnUI(HWChatActivity.this, "签到失败，请稍后重试", Toast.LENGTH_SHORT);
				} else {
					resultBean = JsonUtils.fromJson(response, ResultBean.class);
					if (resultBean != null) {
						ViewUtils.toastOnUI(HWChatActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
						isSign = "1";
						mFreeFlower = 3;
						if(mDialogSendFlower.isShowing()){
							setPopWinSendFlowerData();
							showConsumFlower(mFlowerType,mFlowerCount);
						}
					}
				}
			}

		});
	}
	ResultBean resultBean;


	/**
	 * 显示送花
	 */
	public void popSendFlowerLayout() {
		showSendFlowerDialog();
		setPopWinSendFlowerData();
		setSelectedFlowerType(0);
		mFlowerCount = 1;
		showConsumFlower(mFlowerType, mFlowerCount);
	}




}
