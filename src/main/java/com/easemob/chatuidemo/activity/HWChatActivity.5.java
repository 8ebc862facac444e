package com.easemob.chatuidemo.activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BaseActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.GroupInfoBean;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AttentionStatusTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class HWChatActivity extends BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener, EmotionItemsAdapter.EmotionItemsAdapterListener,
		EmotionAdapter.EmotionAdapterListener, HWMessageAdapter.ChatUserAvaterClickListener,
		SwipeRefreshLayout.OnRefreshListener,HWMessageAdapter.OnMessageSendSuccessListener,Function<Void, Object>{
	
	private RelativeLayout mVideoNoticeLayout;
	private TypefaceTextView mVideoNoticeTime;
	private TypefaceTextView mVideoNoticeStart;
	private ImageView mPagerActivitiesLayoutControlImg;
	private HWMessageAdapter adapter;
	private Timer mCutdownTimer;
	private Handler mVideoHandler;
	private GroupVideoInfo mVideoInfo;
	private String groupid;
	private boolean isFirstCallNoticy;
	private boolean isAnchorEnd;
	private boolean mIsVideoPushing;
	private boolean mIsVideoPlaying;
	private boolean mVideoClientClose;
	private String adminid;
	private UserBean groupAdminInfo;
	private String honour;
	private String mArticleUrl;
	private String toUser;
	private String userBookStatus;
	private String user_level_rank;
	private String isSign = "0";
	private boolean isAttention;
	private Gson gson;
	public long serverCurrentTime;

	/**
	 * 检测关注状态
	 */
	private void checkAttention() {

		new AttentionStatusTask(this, BookApp.getUser_2().getUid(), BookApp
				.getUser_2().getToken(), toUser,
				new DataCallBack<AttentionStatusTask.ResultBean>() {
					@Override
					public void callBack(AttentionStatusTask.ResultBean t) {
						if (t != null) {
							if (t.getCode().equals("1")) {
								if (t.getFollow_to().equals("1")) {
									isAttention = true;
								}
								refreshFollowed(isAttention, toUser);
							}
						}
					}
				}).execute();
	}
	
	
	/**
	 * 获取本地用户等级缓存信息
	 */
	private void splitUserLevelCacheInfo(String cache) {
		if(!TextUtils.isEmpty(cache)){
			String[] cacheArray = cache.split("\\|", -1);
			user_level_rank  = cacheArray[0];
			userBookStatus = cacheArray[1];
			honour = cacheArray[2];
		}
	}
	
	private void highLightScreen(){
	}
	
	private void dimScreen(){
	}
	
	private void startCutDownTimer(){
		if (mCutdownTimer == null) {
			mCutdownTimer = new Timer();
			mCutdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (mVideoInfo != null
							&& !TextUtils.isEmpty(mVideoInfo.getStart_time())
							&& !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
						long current = serverCurrentTime++;
						LogUtils.debug("current_time:"+String.valueOf(current));
						if (isAnchorEnd==true) {
							LogUtils.debug("host");
							if (current == Long.parseLong(mVideoInfo.getStart_time())) {
								if(mIsVideoPushing){
									sendReopenVideoLiveMessage(true);//重连推流
								}
							}
							//判断是否在直播开始10分钟之前
							if (current < Long.parseLong(mVideoInfo
									.getStart_time()) - 10 * 60) {
								mVideoHandler.post(new Runnable() {

									@Override
									public void run() {
										String remaindStr = String.valueOf(Long.parseLong(mVideoInfo.getStart_time())-serverCurrentTime);
										if(TextUtils.isEmpty(remaindStr)){
										}
										showVideoNotice();
										mVideoNoticeStart.setVisibility(View.VISIBLE);
										mVideoNoticeStart.setBackgroundResource(R.drawable.video_no_start_bg);
										mVideoNoticeTime.setText(CommonUtils.getCutdownTime(Long.parseLong(mVideoInfo.getStart_time()), current, false));
									}
								});
								// 判断是否在直播前十分钟
							} else if (current > Long.parseLong(mVideoInfo
									.getStart_time()) - 10 * 60
									&& current <= Long.parseLong(mVideoInfo
											.getStart_time())) {
								mVideoHandler.post(new Runnable() {

									@Override
									public void run() {
										showVideoNotice();
										String text = "";
										SpannableStringBuilder cutdownTimeBuilder = CommonUtils.getCutdownTime(
												Long.parseLong(mVideoInfo.getStart_time()),current, false);
										if (cutdownTimeBuilder!=null) {
											text = CommonUtils.getCutdownTime(Long.parseLong(mVideoInfo.getStart_time()),
													current, false).toString();
										}
										if (mIsVideoPlaying) {
											mVideoNoticeStart
													.setVisibility(View.GONE);
										} else {
											mVideoNoticeStart
													.setVisibility(View.VISIBLE);
											mVideoNoticeStart
													.setBackgroundResource(R.drawable.video_start_bg);
											String remaindStr = String.valueOf(Long.parseLong(mVideoInfo.getStart_time())-serverCurrentTime);
											if(TextUtils.isEmpty(remaindStr)){
											}
										}
										mVideoNoticeTime.setText(text);
										
									}
								});

								// 判断是否直播中
							} else if (current > Long.parseLong(mVideoInfo
									.getStart_time())
									&& current <= Long.parseLong(mVideoInfo
											.getEnd_time())) {
								if (mIsVideoPushing) {
									if (Long.parseLong(mVideoInfo.getEnd_time()) - current == 10 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												SpannableStringBuilder remainTime = CommonUtils
														.getRemainTime(
																Long.parseLong(mVideoInfo
																		.getEnd_time()),
																serverCurrentTime,
																true);
												String text = "";
												if(remainTime!=null){
													 text = remainTime.toString();
												}
												
												
											}
										});
									} else if (Long.parseLong(mVideoInfo
											.getEnd_time()) - current == 5 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												showVideoRemianTime(true);
												SpannableStringBuilder remainTime = CommonUtils
														.getRemainTime(
																Long.parseLong(mVideoInfo
																		.getEnd_time()),
																serverCurrentTime,
																true);
												String text = "";
												if(remainTime!=null){
													 text = remainTime.toString();
												}
											}
										});

									} else if (Long.parseLong(mVideoInfo
											.getEnd_time())
											- current < 60
											&& Long.parseLong(mVideoInfo
													.getEnd_time())
													- current > 0) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												if (!mVideoNoticeLayout.isShown()) {
													showVideoRemianTime(true);
												} else {
													mVideoNoticeTime.setText(CommonUtils.getRemainTime(Long.parseLong(mVideoInfo.getEnd_time()), current, true));
												}
												SpannableStringBuilder remainTime = CommonUtils
														.getRemainTime(
																Long.parseLong(mVideoInfo
																		.getEnd_time()),
																serverCurrentTime,
																true);
												String text = "";
												if(remainTime!=null){
													 text = remainTime.toString();
												}
												String remindTimeStr = String.valueOf(Long.parseLong(mVideoInfo.getEnd_time())-serverCurrentTime);
												if(TextUtils.isEmpty(remindTimeStr)){
												}
											}
										});

									}
								} else {
									
									mVideoHandler.post(new Runnable() {
										
										@Override
										public void run() {
											if (!mVideoNoticeLayout.isShown()) {
												showVideoNotice();
												mVideoNoticeTime.setText("");
												mVideoNoticeTime.setVisibility(View.VISIBLE);
												mVideoNoticeStart.setVisibility(View.VISIBLE);
												mVideoNoticeStart.setBackgroundResource(R.drawable.video_start_bg);
											}
										}
									});
									
								}

							} else if (current >= Long.parseLong(mVideoInfo
									.getEnd_time())) {
								mVideoHandler.post(new Runnable() {
									
									@Override
									public void run() {
										ObservableManager.newInstance().notify("FindFragment",true);
										hideActivitesView();
										Toast.makeText(HWChatActivity.this,
												"直播时间结束！", Toast.LENGTH_SHORT)
												.show();

									}
								});
								if (mCutdownTimer != null) {
									mCutdownTimer.cancel();

									mVideoHandler.post(new Runnable() {

										@Override
										public void run() {
											hideActivitesView();

										}
									});
								}
							}
						} else {
							// 非主播端
							if (current < Long.parseLong(mVideoInfo.getStart_time())) {
								long differTime = Long.parseLong(mVideoInfo.getStart_time())-current;
								if (differTime % 60 == 0) {
									int i =(int)(differTime/60);
									updateNotiec(true,current);
								}else if(differTime  < 60){
									updateNotiec(false,current);
								}else{
									long differTime2 = Long.parseLong(mVideoInfo.getStart_time())-current;
									if(differTime2%60 !=0&&isFirstCallNoticy){
										showNoticeInBackThread(true);
										isFirstCallNoticy = false;
									}
								}
							}else if (current >= Long.parseLong(mVideoInfo.getStart_time()) && current < Long.parseLong(mVideoInfo.getEnd_time()) ) {
								if(mIsVideoPlaying){
									if (Long.parseLong(mVideoInfo.getEnd_time())
											- current == 10 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
											}
										});

									} else if (Long.parseLong(mVideoInfo
											.getEnd_time()) - current == 5 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
											}
										});

									} else if (Long.parseLong(mVideoInfo
											.getEnd_time())
											- current < 60
											&& Long.parseLong(mVideoInfo
													.getEnd_time())
													- current > 0) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												
												String reminStr = String.valueOf(Long.parseLong(mVideoInfo.getEnd_time())-current);
												if(TextUtils.isEmpty(reminStr)){
												}
											}
										});

									}
								}else {
									mVideoHandler.post(new Runnable() {
										
										@Override
										public void run() {
											if (CommonUtils.getCurrentNetType()!=null) {
												if (CommonUtils.getCurrentNetType().equals("WIFI")) {
													if (!mVideoClientClose) {
														startViewVideo();
													} else {
														if (current < Long.parseLong(mVideoInfo.getEnd_time())) {
															if (mVideoNoticeLayout.getVisibility() != View.VISIBLE) {
																mVideoNoticeLayout.setVisibility(View.VISIBLE);
																mVideoNoticeStart.setVisibility(View.VISIBLE);
															}
															mVideoNoticeStart
																	.setBackgroundResource(R.drawable.video_start_bg);
															mVideoNoticeStart.setText("进入直播");
														} else {
															// 直播结束需要隐藏mVideoNoticeStart 
															mVideoNoticeStart.setVisibility(View.GONE);
															hideActivitesView();
														}
													}
												} else {
													if (!mVideoClientClose) {
														showStartViewVideoDialog();
													} else {
														if (current < Long.parseLong(mVideoInfo.getEnd_time())) {
															if(mVideoNoticeLayout.getVisibility() != View.VISIBLE){
																mVideoNoticeLayout.setVisibility(View.VISIBLE);
																mVideoNoticeStart.setVisibility(View.VISIBLE);
																mVideoNoticeStart.setBackgroundResource(R.drawable.video_start_bg);
															}
														} else {
															mVideoNoticeStart.setVisibility(View.GONE);
															hideActivitesView();
														}
													}	
												}
											}
										}
									});
									
								}
								
							}else if(current >= Long.parseLong(mVideoInfo.getEnd_time())){
								mVideoHandler.post(new Runnable() {
									
									@Override
									public void run() {
										hideActivitesView();
										if(mIsVideoPlaying){
										}
										ObservableManager.newInstance().notify("FindFragment",true);
									}
								});
								
								if (mCutdownTimer != null) {
									mCutdownTimer.cancel();
								}
							}
						}
					}
				}

			}, 0, 1000);
		}
	}
	
	/**
	 * 隐藏在直播时间内的倒计时状态栏
	 */
	private void hideNoticeTime(){
		if (mVideoNoticeTime.getVisibility() != View.GONE) {
			mVideoHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mVideoNoticeTime.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * 获取文章URL和用户等级信息以及用户礼物排行榜
	 */
	private void getBookInfoInGroupChat(boolean isReward) {
		if (BookApp.getUser_2() == null) {
			return;
		} else {
			String url = null;
			LogUtils.debug("isReward:"+isReward);
			if (isReward) {
				url = String.format("http://app.reader-host.example/group-chat?userid=%s&token=%s&groupid=%s", BookApp
						.getUser_2().getUid(), BookApp.getUser_2().getToken(),
						groupid) + "&is_new=1"+CommonUtils.getPublicArgs(this);
			} else {
				url = String.format("http://app.reader-host.example/group-chat?userid=%s&token=%s&groupid=%s", BookApp
						.getUser_2().getUid(), BookApp.getUser_2().getToken(),
						groupid)+CommonUtils.getPublicArgs(this);
			}
			LogUtils.debug("GET_GROUP_CHAT_INFO_URL="+url.substring(0, url.indexOf('?'))+" groupid="+groupid);
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onResponse(String response) {
							if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
								if (TextUtils.isEmpty(response)) {
									splitUserLevelCacheInfo(MySharedPreferences.getMySharedPreferences
											(HWChatActivity.this).getValue(BookApp.getUser_2().getUid()+"_user_level_and_honour", null));
								} else {
									try {
										JSONObject jo = new JSONObject(
												response);
										String code = jo.optString("code");
										// 判断获取成功
										if (!TextUtils.isEmpty(code)
												&& code.equals("1")) {
											// 获取原文链接
											if (jo.has("url")
													&& !TextUtils.isEmpty(jo
															.getString("url"))) {
												mArticleUrl = jo
														.getString("url");
											}
											// 发送群消息用户信息
											JSONObject obj = jo
													.optJSONObject("userInfo");
											groupAdminInfo = JsonUtils
													.fromJson(obj.toString(),
															UserBean.class);
											//判断是否显示打赏按钮
											showRewardButtonByGroupAdminAttestation(groupAdminInfo);
											// 获取群信息
											JSONObject job = jo
													.optJSONObject("groupInfo");
											if (job != null) {
												GroupInfoBean groupInfo = JsonUtils.fromJson(job.toString(), GroupInfoBean.class);
												if (groupInfo != null) {
													adminid = groupInfo.getAdminid();
													isSign = groupInfo.getIsSign();
													user_level_rank = groupInfo.getUser_level_rank();
													userBookStatus = groupInfo.getUserBookStatus();
													honour = groupInfo.getHonour();
													StringBuilder sb = new StringBuilder();
													sb.append(user_level_rank).append("|").append(userBookStatus).append("|").append(honour);
													MySharedPreferences
															.getMySharedPreferences(
																	HWChatActivity.this)
															.setValue(
																	BookApp.getUser_2().getUid()+"_user_level_and_honour",
																	sb.toString());
													if (!TextUtils.isEmpty(adminid)) {
														if(adapter!=null){
															adapter.setAdminid(adminid);
															adapter.notifyDataSetChanged();
														}
														// is_check为1时才发送作者上线的消息
														
														if (groupAdminInfo!=null&&!TextUtils.isEmpty(groupAdminInfo.getIsCheck())) {
															if (groupAdminInfo
																	.getIsCheck()
																	.equals("1")
																	&& CommonUtils
																			.isNextDay(
																					HWChatActivity.this,
																					groupid)) {
																//判断是作者自己才发消息
																if (BookApp
																		.getUser_2()
																		.getUid()
																		.equals(adminid)) {
																	sendAuthorOnlineMessage("大大上线，各位粉儿，拿出你们的热情，\n拿出你们的诚意，让打赏hign起来~");
																}
															}
														}
													}
													
												}
											}

											// 获取直播礼物信息
											if (jo.has("giftTopList")
													&& !TextUtils.isEmpty(jo
															.getString("giftTopList"))) {
												ArrayList<UserBean> list = gson
														.fromJson(jo
																.getString("giftTopList"),
																new TypeToken<List<UserBean>>() {
																}.getType());
												if (list.size() > 0) {
													mPagerActivitiesLayoutControlImg
															.setVisibility(View.VISIBLE);
												}
											}
											if (jo.has("nowTime") && !TextUtils.isEmpty(jo.getString("nowTime"))) {
												serverCurrentTime = Long.parseLong(jo.getString("nowTime"));
												LogUtils.debug("current_time:"+String.valueOf(serverCurrentTime));
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void onFailure(Request request, IOException e) {
							splitUserLevelCacheInfo(MySharedPreferences.getMySharedPreferences
									(HWChatActivity.this).getValue(BookApp.getUser_2().getUid()+"_user_level_and_honour", null));
						}
					});
		}
	}
}
