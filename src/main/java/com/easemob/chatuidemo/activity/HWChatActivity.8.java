package com.easemob.chatuidemo.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.utils.ToastUtil;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.ChatHongbaoActivity;
import com.sellevia.com.activitys.CommonShareActiveActivity;
import com.sellevia.com.activitys.GroupActivitiesSendFlowerRuleActivity;
import com.sellevia.com.activitys.GroupDynamicActivity;
import com.sellevia.com.activitys.GroupRewardActivity;
import com.sellevia.com.activitys.GroupSendRedpacketActivity;
import com.sellevia.com.activitys.RechargeWayActivity;
import com.sellevia.com.activitys.SelectReceiveFlowerUserActivity;
import com.sellevia.com.activitys.TransferActivity;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.DeleteGroupUserTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import me.drakeet.materialdialog.MaterialDialog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 * 
 */
public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
		EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
		HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,
		HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {
	private HWMessageAdapter adapter;
	private RelativeLayout add_friends_layout;
	private TextView attentionTv;
	private LinearLayout btnContainer;
	private int chatType;
	HongbaoCommandTable commandTable;
	private RelativeLayout emojiIconContainer;
	private String groupid;
	private ImageView iv_emoticons_checked;
	private ImageView iv_emoticons_normal;
	private ListView listView;
	private RelativeLayout liyilayout;
	private String mArticleUrl;
	private ImageView mChatBottomFace;
	private Context mContext;
	private PasteEditText mEditTextContent;
	private TypefaceButton mNewMessageNum;
	private Dialog mPopWinAvaterClick;
	private TextView mReceiveFlowerRule;
	private String mTargetUserId;
	private RelativeLayout mTransferGuideLayout;
	private GroupVideoInfo mVideoInfo;//视频信息
	private RelativeLayout mVideoNoticeLayout;
	private TypefaceTextView mVideoNoticeStart;
	private View more;
	private TextView recharge;
	private RelativeLayout rl_goto_rechage;
	private RelativeLayout sheetlayout;
	private String toChatUsername;
	private String toUser;
	private ToastUtil toastUtil;
	private String isSign = "0";
	private int mFlowerType;
	private int mFlowerCount;
	private int mFlowerTotalCount;
	private List<IMBean> messageList;
	private List<IMBean> tmpMessageList;
	private int newMessageCount;
	private boolean mIsVideoPlaying = false;
	public long serverCurrentTime;
	private boolean isAnchorEnd = false;
	private Handler mSendFlowerHandler;

	@Override
	public void onClick(final View v) {
		getResources().getString(R.string.not_connect_to_server);
		switch (v.getId()) {
		case R.id.btn_send:
			// An empty TIM login user means the chat server session is missing. Nothing is sent
			// and the input is kept.
			if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
				toastUtil.showTextToast("登录聊天服务器失败，请重新登录", this);
			} else {
				if (sheetlayout != null) {
					if (sheetlayout.getVisibility() == View.VISIBLE) {
						sheetlayout.setVisibility(View.GONE);
					}
				}
				String content = mEditTextContent.getText().toString();
				// Whitespace-only input is ignored, but the untrimmed text is what gets sent.
				if (!TextUtils.isEmpty(content.trim())) {
					if (chatType == 2) {
						// Group chats (chatType 2) look the text up as a type "2" command for this
						// group. A non-empty answer sends it with the flag set to true. Every
						// other chat sends with the flag false.
						String string = commandTable.queryAnswerByGroupidAndType(toChatUsername, content, "2");
						if (!TextUtils.isEmpty(string)) {
							sendHWText(content, true);
						} else {
							sendHWText(content, false);
						}
					} else {
						sendHWText(content, false);
					}
				}
			}
			break;
		case R.id.btn_take_picture:
		case R.id.chat_bottom_camera_layout://拍照
			// The camera is refused only when a video is playing and the current user is its
			// anchor. Viewers can still take pictures.
			if (mIsVideoPlaying) {//正在发视频
				if (BookApp.getUser_2().getUid().equals(mVideoInfo.getUserInfo().getUserid())) {
					Toast.makeText(this, "您在直播中，相机功能被占用！", Toast.LENGTH_SHORT).show();
				} else {
					selectPicFromCamera();
				}
			} else {
				selectPicFromCamera();
			}
			break;
		case R.id.chat_bottom_ranking_layout:
			MobclickAgent.onEvent(this, "qgn_paihangbang_id");
			toGroupMember(null);
			break;
		case R.id.btn_picture:
		case R.id.chat_bottom_picture_layout:
			MobclickAgent.onEvent(this, "qgn_tupian_id");
			selectPicFromLocal();
			break;
		case R.id.chat_bottom_home_bar_layout:
			MobclickAgent.onEvent(this, "qgn_ba_id");
			toGroupDetails(1);
			break;
		case R.id.chat_bottom_home_brief_layout:
			toGroupDetails(0);
			break;
		case R.id.btn_hongbao:
		case R.id.chat_bottom_redpacket_layout:
		case R.id.video_chat_redpacket:
			MobclickAgent.onEvent(this, "qgn_hongbao_id");
			// chatType 1 is a one-to-one chat addressed by toUser; every other type is a group
			// addressed by toChatUsername. The request codes 27, 30, 33 and 100 tell the results
			// apart when they return.
			if (chatType == 1) {
				Intent intent2 = new Intent(this, ChatHongbaoActivity.class);
				intent2.putExtra("toUserid", toUser);
				startActivityForResult(intent2, 27);
			} else {
				Intent intent = new Intent(this, GroupSendRedpacketActivity.class);
				intent.putExtra("groupid", toChatUsername);
				startActivityForResult(intent, 30);
			}
			break;
		case R.id.btn_reward:
		case R.id.chat_bottom_reward_layout:
		case R.id.video_chat_reward:
			MobclickAgent.onEvent(this, "qgn_dashang_id");
			Intent intent = new Intent(this,GroupRewardActivity.class);
			// This path sends groupid, while the red-packet path sends toChatUsername.
			intent.putExtra("groupid", groupid);
			startActivityForResult(intent, 33);
			break;
		case R.id.iv_emoticons_normal:
		case R.id.chat_bottom_face_layout:
			MobclickAgent.onEvent(this, "qgn_biaoqing_id");
			if(!emojiIconContainer.isShown()){
				mChatBottomFace.setBackgroundResource(R.drawable.chat_bottom_face_pressed);
				more.setVisibility(View.VISIBLE);
				// The later GONE calls decide the final state of both emoticon icons.
				iv_emoticons_normal.setVisibility(View.INVISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.GONE);
				iv_emoticons_checked.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.VISIBLE);
				if (liyilayout.getVisibility() == View.VISIBLE) {
					liyilayout.setVisibility(View.GONE);
				}
				hideKeyboard();
			}
			else{
				mChatBottomFace.setBackgroundResource(R.drawable.chat_bottom_face_default);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				iv_emoticons_normal.setVisibility(View.GONE);
				iv_emoticons_checked.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.GONE);
				more.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_emoticons_checked:
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			break;
		case R.id.attentionTv:
			// ==============================关注==============================
			new GuanzhuTask(HWChatActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), toUser, null, new DataCallBack<ResultBean>() {

				@SuppressWarnings("unchecked")
				@Override
				public void callBack(ResultBean result) {
					// A null result or a code other than "1" leaves the follow bar visible.
					// Observers are notified only when one is registered.
					if (result != null) {
						if (result.getCode().equals("1")) {
							ViewUtils.toastOnUI(HWChatActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
							add_friends_layout.setVisibility(View.GONE);

							if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
								ObservableManager.newInstance().notify("MyAttentionActivity", true);
							}
							Set userCenterObs = ObservableManager.newInstance()
									.getObserver("UserCenterFragment");
							if (userCenterObs != null) {
								ObservableManager.newInstance().notify("UserCenterFragment", 1);
							}
						}
					}
				}
			}).execute();
			break;

		case R.id.btn_activities:
			Intent intent2 = new Intent();
			intent2.setClass(this, GroupDynamicActivity.class);
			// The extra key here is "groupId", and it is omitted when the group id is empty.
			if (!TextUtils.isEmpty(groupid)) {
				intent2.putExtra("groupId", groupid);
			}
			startActivity(intent2);
			break;
		case R.id.show:
			MobclickAgent.onEvent(this, "csm_id");
			intent = new Intent();
			intent.setClass(mContext, TransferActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("url", mArticleUrl);
			startActivity(intent);
			break;
		case R.id.btn_sendflower:
		case R.id.chat_bottom_gift_layout:
		case R.id.video_chat_gift:
			MobclickAgent.onEvent(this, "qgn_liwu_id");
			if (chatType == 1) {
				showSendFlowerDialog();
				setPopWinSendFlowerData();
				setSelectedFlowerType(0);
				// Each opening of the private-chat gift dialog resets the selection to type 0 and
				// count 1 before the cost is shown.
				mFlowerCount = 1;
				showConsumFlower(mFlowerType, mFlowerCount);
			} else {
				intent = new Intent();
				intent.setClass(mContext, SelectReceiveFlowerUserActivity.class);
				intent.putExtra("groupid", groupid);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.user_homepage:
			CommonUtils.goToUserHomePageActivity(mContext, mTargetUserId, BookApp.getUser_2().getToken());
			mPopWinAvaterClick.dismiss();
			break;
		case R.id.action_send_flower:
			mPopWinAvaterClick.dismiss();
			// The popup is dismissed first, and the gift flow then runs through mSendFlowerHandler
			// as message what=1.
			Message msg = mSendFlowerHandler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
			break;
		case R.id.cancle:
			mPopWinAvaterClick.dismiss();
			break;
		case R.id.receive_flower_detail:
			Toast.makeText(mContext, "receive_flower_detail", Toast.LENGTH_SHORT).show();
			break;
		case R.id.receive_flower_select_first_layout:
			// The highlighted option and mFlowerType must be set together, before the cost is
			// recomputed from both.
			setSelectedFlowerType(0);
			mFlowerType = 0;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_select_second_layout:
			setSelectedFlowerType(1);
			mFlowerType = 1;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_select_third_layout:
			setSelectedFlowerType(2);
			mFlowerType = 2;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_select_fourth_layout:
			setSelectedFlowerType(3);
			mFlowerType = 3;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_sub:
			// The flower count never goes below 1. There is no upper bound on the add side.
			if (mFlowerCount == 1) {
				mFlowerCount = 1;
			} else {
				mFlowerCount--;
			}
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_add:
			mFlowerCount++;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_rule:
			// The label text selects the action. When it reads "去充值", the tap opens recharge and
			// closes the dialog; otherwise it opens the rules page. Changing the string changes
			// behaviour.
			if (mReceiveFlowerRule.getText().toString().equals("去充值")) {
				Intent rechargeIntent = new Intent(this,RechargeWayActivity.class);
				startActivity(rechargeIntent);
				dismissSendFlowerDialog();
			} else {
				Intent intent3 = new Intent();
				intent3.setClass(mContext, GroupActivitiesSendFlowerRuleActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.receive_flower_send:
			// 送花请求，日志中不输出 token
			String query = "https://api.chatapp.example/groupflower-submit?&fromUser=" + BookApp.getUser_2().getUid()
					+ "&toUser=" + mTargetUserId + "&groupId=" + groupid + "&coinNum=" + mFlowerTotalCount;
			// The token is appended only to url, after query is built, so the logged query never
			// carries it. Keep any new secret arguments on url rather than query.
			String url = query + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
			LogUtils.debug("SEND_FLOWER=" + query);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

				@Override
				public void onResponse(String response) {
					// The dialog closes on any response, but not on onFailure. Code "1" refreshes
					// the user centre and sends the returned list as a flower message. "105" means
					// insufficient balance, and any other code is ignored silently.
					dismissSendFlowerDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						if (jsonObject.has("code") && jsonObject.getString("code").equals("1")) {
							ObservableManager.newInstance().notify("UserCenterFragment", 2);
							if (jsonObject.has("list")) {
								sendHWFlowerMessage(jsonObject.getString("list"));
							}
						} else if (jsonObject.has("code") && jsonObject.getString("code").equals("105")){
							Toast.makeText(mContext, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(mContext, "发送失败！", Toast.LENGTH_SHORT).show();
				}
			});

			break;
		case R.id.et_sendmessage:
				if (liyilayout.getVisibility() == View.VISIBLE) {
					liyilayout.setVisibility(View.GONE);
				}
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.GONE);
			btnContainer.setVisibility(View.GONE);
			mChatBottomFace.setBackgroundResource(R.drawable.chat_bottom_face_default);
			break;
		case R.id.btn_group_sign:
		case R.id.chat_bottom_sign_layout:
			MobclickAgent.onEvent(this, "qgn_qiandao");
			// isSign "1" means already signed today. It starts as "0", so signing is attempted by
			// default.
			if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
				ViewUtils.toastOnUI(this, "今日已签到", 0);
			} else {
				doSign();
			}
			break;
		 case R.id.modify_honour_title:
			 mPopWinAvaterClick.dismiss();
			 showChangeHonourDialog();
			 break;
		 case R.id.move_in_black_list:
			 mPopWinAvaterClick.dismiss();
			 showBlacksheetDialog();
			 break;
		 case R.id.delete:// 移除
			mPopWinAvaterClick.dismiss();
			final MaterialDialog mMaterialDialog = new MaterialDialog(HWChatActivity.this);
			mMaterialDialog.setTitle("剔除用户").setMessage("确定将该用户移除？").setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DeleteGroupUserTask(HWChatActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), mTargetUserId, groupid, null).execute();
					mMaterialDialog.dismiss();
				}
			}).setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMaterialDialog.dismiss();
					 // Cancelling also finishes this activity, not only the dialog.
					 finish();
				}
			});
			mMaterialDialog.show();
			break;
		 case R.id.newMessageNum:
			newMessageCount = 0;
			mNewMessageNum.setVisibility(View.GONE);
			// Buffered messages are appended before the buffer is cleared, then the list scrolls
			// to the newest item. Reversing addAll and clear would drop them.
			messageList.addAll(tmpMessageList);
			tmpMessageList.clear();
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount()-1);
			break;
		 // Camera and beauty buttons are deliberately inert in this handler.
		 case R.id.video_setting_camera:
		 case R.id.video_setting_beautiful:
			 break;
		 case R.id.video_setting_close:
			if (mIsVideoPlaying) {
				if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
					// The anchor is recognised by comparing the current uid with the video owner's
					// userid. Between start and end, the anchor's close tap does nothing.
					if (BookApp.getUser_2().getUid().equals(mVideoInfo.getUserInfo().getUserid())) {//主播
						long millis = System.currentTimeMillis();
						// start_time and end_time are compared as whole seconds, so the
						// millisecond clock is divided by 1000 first.
						long second = millis / 1000;
						// Device clock in seconds against start_time in seconds. The anchor may
						// close early only in the ten minutes before start. For example,
						// start_time 10000 allows seconds 9401 to 9999, and both ends are
						// excluded.
						if (second > Long.parseLong(mVideoInfo.getStart_time()) - 10 * 60 && second < Long.parseLong(mVideoInfo.getStart_time()) ) {//开播前10分钟到开播时间中间，可以提前关闭

							stopPushVideo();
							mVideoNoticeStart.setVisibility(View.VISIBLE);
							if (!mVideoNoticeLayout.isShown()) {
								// The notice slides down from one of its own heights above into
								// place over 800 ms. It is animated only if not already shown.
								TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float)0, Animation.RELATIVE_TO_SELF, (float)0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 0);
								translateAnimation.setDuration(800);
								mVideoNoticeLayout.setAnimation(translateAnimation);
								mVideoNoticeLayout.setVisibility(View.VISIBLE);
							}
						} else if (second > Long.parseLong(mVideoInfo.getStart_time()) && second < Long.parseLong(mVideoInfo.getEnd_time())) {
							
						}
					} else {
						long millis = System.currentTimeMillis();
						long second = millis / 1000;
						// Viewers stop viewing whatever the time.
						if (second > Long.parseLong(mVideoInfo.getStart_time()) && second < Long.parseLong(mVideoInfo.getEnd_time())) {
							stopViewVideo();
						} else {
							stopViewVideo();
						}
					}
				}
			}
			 break;
		 case R.id.video_notice_start:
			 if (isAnchorEnd) {
				 // Only start_time and put_url are checked for emptiness here. end_time is parsed
				 // as well.
				 if (!TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getPut_url())) {
					 long startTime = Long.parseLong(mVideoInfo.getStart_time());
					 long endTime = Long.parseLong(mVideoInfo.getEnd_time());
					 // This uses serverCurrentTime, not the device clock. The difference is
					 // negative once the show has started, so the camera may open from 600 s (ten
					 // minutes) before start until end. For example, start 5000 and now 4500 gives
					 // 500, which is allowed. At now 4300 it gives 700, and the "not yet" toast is
					 // shown.
					 if (serverCurrentTime < endTime && startTime - serverCurrentTime < 600) {//开播前10分钟内可开启摄像
						 openVideo();
						 // The anchor reopening after the start time also hides the activities
						 // view and announces the restarted live to viewers.
						 if (serverCurrentTime > startTime && serverCurrentTime < endTime) {//已开播：收起开播提醒并通知观看者
							 hideActivitesView();
							 sendReopenVideoLiveMessage(true);
						 }
						 
					 } else {
						 Toast.makeText(HWChatActivity.this, "开播时间还未到！", Toast.LENGTH_SHORT).show();
					 }
					 
				 }
			 } else {
				 //直播已开始开始预加载
				 long startTime = Long.parseLong(mVideoInfo.getStart_time());
				 long endTime = Long.parseLong(mVideoInfo.getEnd_time());
				 // Viewers start playback only strictly inside the start to end window. Outside
				 // it, this tap does nothing.
				 if (serverCurrentTime > startTime && serverCurrentTime < endTime) {//播放
					 startViewVideo();
				 }
			 }
			 
			break;
		 case R.id.video_setting_share:
			 MobclickAgent.onEvent(this, "zhibofenxiang2_id");
			if (mVideoInfo != null && mVideoInfo.getUserInfo() != null && !TextUtils.isEmpty(mVideoInfo.getUserInfo().getUserid())) {
				//非主播才分享
				if (!BookApp.getUser_2().getUid().equals(mVideoInfo.getUserInfo().getUserid())) {
					Intent intent3 = new Intent(this, CommonShareActiveActivity.class);
					intent3.putExtra("shareType", CommonShareActiveActivity.VIDEO_NORMAL_TYPE);
					intent3.putExtra("id", mVideoInfo.getId());
					startActivity(intent3);
				}
			}
			 break;
			 
		 case R.id.transfer_guide_layout:
			 mTransferGuideLayout.setVisibility(View.GONE);
			 break;
		 case R.id.receive_flower_sgin:
			 MobclickAgent.onEvent(this, "qgn_qiandao");
			 if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
				 Toast.makeText(this, "今日已签到", Toast.LENGTH_SHORT).show();
			 } else {
				 doSign();
			 }
			 break;
		 case R.id.rl_goto_rechage:
		 case R.id.recharge:
			 intent = new Intent();
			 intent.setClass(this, RechargeWayActivity.class);
			 startActivity(intent);
			 break;
		default:
			break;
		}
	}
}
