package com.easemob.chatuidemo.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.Toast;
import com.easemob.applib.model.HandlerBean;
import com.easemob.applib.model.HandlerListBean;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.GroupHongbaoInfo;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.db.RedPacketCommandRecordTable;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceButton;
import com.squareup.okhttp.Request;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import org.json.JSONObject;

public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
		EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
		HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,
		HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {

	private File cameraFile;
	private List<IMBean> messageList;

	private List<IMBean> tmpMessageList;
	private String groupid;
	private String toChatUsername;
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;

	// 判断是否还有更多历史消息可以加载
	private boolean haveMoreData;

	private HWMessageAdapter adapter;

	private int pagesize;

	private int newMessageCount;
	private TypefaceButton mNewMessageNum;

	private TIMConversation timConversation;

	private Handler onNewMessageHandler;
	ExecutorService cachedThreadPool;
	ProgressDialog pd;
	private String mBonusId;

	private String type;
	private String contentType;
	private String fromUser;

	private int chatType;
	private String nickname;

	@Override
	public Void function(Object... objects) {
		if (objects[0] instanceof HandlerBean) {
			HandlerBean bean = (HandlerBean) objects[0];
			Message message = new Message();
			message.what = 10;
			message.obj = bean;

			TIMMessage msg = bean.msg;
			if (toChatUsername.equals(msg.getConversation().getPeer())) {

				lock.lock();
				LogUtils.debug("isConversationInit onNewMessages chat activity");
				while (!isDealImmediately) {
					try {
						isDealImmediatelyChaged = true;
						condition.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!isDealImmediatelyChaged) {
					onNewMessageHandler.sendMessage(message);
				}
				isDealImmediatelyChaged = false;
				isDealImmediately = true;
				lock.unlock();

			}
		} else if (objects[0] instanceof Integer) {
			Integer closeType = (Integer) objects[0];
			if (closeType == 0) {
				LogUtils.debug("主播手动关闭了推流");
				sendReopenVideoLiveMessage(false);
			} else {
				LogUtils.debug("用户端主动关闭了拉流");
				mVideoClientClose = true;
			}
		}
		return null;
	}

	private boolean isTopActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains("HWChatActivity")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean mBNerverLoadMore;
	private TIMMessage lastMessage;
	private boolean mVideoClientClose;

	private void getHistoryMessage() {
		if (null != timConversation) {
			// 获取此会话的消息
			timConversation.getMessage(pagesize, lastMessage,
					new TIMValueCallBack<List<TIMMessage>>() {

						@Override
						public void onSuccess(final List<TIMMessage> timMessages) {
							if (!mBNerverLoadMore
									&& timMessages.size() < pagesize) {
								haveMoreData = false;
							}
							cachedThreadPool.execute(new Runnable() {

								@Override
								public void run() {

									List<IMBean> tempList = new ArrayList<IMBean>();

									for (int i = 0; i < timMessages.size(); i++) {
										TIMMessage msg = timMessages.get(i);

										if ((msg == null)
												|| (msg.status() == TIMMessageStatus.HasDeleted)) {
											continue;
										}
										if (msg.getSender().equals("@TIM#SYSTEM")) {
											continue;// 过滤系统消息
										}

										IMBean imBean = IMControllerUtil
												.getInstance().getMessages(msg);
										IMExtBean extBean = imBean
												.getImExtBean();
										if (extBean != null) {
											String mContentType = extBean
													.getContentType();
											if (msg.getConversation().getType() == TIMConversationType.Group) {
												//获取所有抢红包口令或者结果消息
												if (!TextUtils
														.isEmpty(mContentType)
														&& (mContentType
																.equals("11") || mContentType
																.equals("12"))) {
													if (!commandRecordExist(imBean)) {
														String contentType = imBean
																.getImExtBean()
																.getContentType();
														if (contentType != null
																&& (contentType
																		.equals("11") || contentType
																		.equals("12"))) {
															insertCommand(
																	imBean,
																	msg.getMsgId(),
																	String.valueOf(msg
																			.timestamp() * 1000L),
																	groupid);
														}
													}
												} else if (!TextUtils
														.isEmpty(mContentType)
														&& (mContentType
																.equals("19") || mContentType
																.equals("24"))) {
													msg.remove();
													continue;
												}
											}

											tempList.add(imBean);
										}
									}
									Message handlerMessage = new Message();
									HandlerListBean handlerListBean = new HandlerListBean();
									handlerListBean.imBeanList = tempList;
									handlerMessage.obj = handlerListBean;
									handlerMessage.what = 12;
									onNewMessageHandler
											.sendMessage(handlerMessage);

								}
							});

						}

						@Override
						public void onError(int i, String s) {
							swipeRefreshLayout.setRefreshing(false);
						}
					});

		}

	}

	private Lock lock;
	private Condition condition;
	private boolean isDealImmediately;
	private boolean isDealImmediatelyChaged;

	class InsertCommandRunnable implements Runnable {
		IMBean imBean;
		String msgid, msgTime, username;

		public InsertCommandRunnable(IMBean imBean, String msgid,
				String msgTime, String username) {
			this.imBean = imBean;
			this.msgid = msgid;
			this.msgTime = msgTime;
			this.username = username;
		}

		@Override
		public void run() {
			insertCommand(imBean, msgid, msgTime, username);
		}

	}

	RedPacketCommandRecordTable commandRecordTable;
	HongbaoCommandTable commandTable;

	public synchronized boolean commandRecordExist(IMBean imBean) {
		if (imBean != null) {
			IMExtBean extBean = imBean.getImExtBean();
			if (extBean != null) {
				String bonusId = extBean.getBonusId();
				return !TextUtils.isEmpty(commandRecordTable
						.queryCommandRecord(bonusId));
			}
		}
		return false;
	}

	public synchronized void insertCommand(IMBean imBean, String msgid,
			String msgTime, String username) {
		if (imBean != null) {
			IMExtBean extBean = imBean.getImExtBean();
			if (extBean == null) {
				return;
			}
			String contentType = extBean.getContentType();
			String bonusId = extBean.getBonusId();
			String rewardText = extBean.getRewardText(); // 口令
			String answerText = extBean.getAnswerText();// 答案
			extBean.getGroupid();
			if (contentType.equals("11")) {
				commandTable.insertCommand(username, bonusId, "1", rewardText,
						msgid, msgTime);
			} else if (contentType.equals("12")) {
				commandTable.insertCommand(username, bonusId, "2", answerText,
						msgid, msgTime);
			}
		}

	}

	private void cleanupOverdueCommand(String groupid) {
		ArrayList<HongbaoCommandTable.Command> commandList = commandTable
				.queryAllCommandsByGroupid(groupid);
		if (commandList == null || commandList.size() == 0) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		long commandtime = 0;
		for (HongbaoCommandTable.Command _command : commandList) {
			String time = _command.getTime();
			String bonusId = _command.getCommandId();
			LogUtils.debug("DB_HONGBAO_TABLE time=" + time + "||bonusid="
					+ bonusId);
			if (!TextUtils.isEmpty(time)) {
				commandtime = Long.parseLong(time);
			}
			// 超过三天的口令视为过期
			if (currentTime - commandtime > 259200000L) {
				commandRecordTable.insertRedPacketRecord(bonusId,
						_command.getCommand());
				commandTable.deleteCommand(bonusId);
			}
		}
	}

	private void queryCommandAndObtainReward(String input, String bonusId,
			boolean isFromSheetview) {
		String queryCommand = "";
		if (chatType == 2) {
			if (TextUtils.isEmpty(input)) {
				return;
			}
			if (isFromSheetview) {
				queryCommand = commandTable.queryCommand(bonusId);
				if (!input.equals(queryCommand)) {
					return;
				}
			} else {
				queryCommand = commandTable.queryCommandByGroupid(groupid,
						input);
				bonusId = commandTable.queryBonusIdByCommand(queryCommand);
				LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL queryCommand="
						+ queryCommand + "||bonusId=" + bonusId
						+ "||toChatUsername=" + groupid);
			}

			if (!TextUtils.isEmpty(queryCommand)) {// 有对应既有口令又有红包
				long currentTime = System.currentTimeMillis();
				String messagetime = commandTable
						.queryTimeByCommand(queryCommand);
				long preTime = 0;
				if (!TextUtils.isEmpty(messagetime)) {
					preTime = Long.parseLong(messagetime);
				}
				if (currentTime - preTime > 259200000L) {
					LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL time="
							+ (currentTime - preTime));
					commandRecordTable.insertRedPacketRecord(bonusId,
							queryCommand);
					commandTable.deleteCommand(bonusId);
				} else {
					obtainHongbaoBonus(bonusId, queryCommand);
				}
			}
		}

	}

	private void obtainHongbaoBonus(final String bonusId,
			final String bonus_answer) {
		if (pd == null) {
			pd = ViewUtils.progressLoading(this);
		}
		String userid = BookApp.getUser_2().getUid();
		String token = BookApp.getUser_2().getToken();
		String command = null;
		String encodedBonusId = bonusId;
		try {
			command = URLEncoder.encode(bonus_answer, "UTF-8");
			if (bonusId != null) {
				encodedBonusId = URLEncoder.encode(bonusId, "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final String answer = command;

		String url = String.format("http://api.example/groupbonus-get?bonusId=%s&userid=%s&token=%s", encodedBonusId, userid,
				token)
				+ "&bonus_answer="
				+ command
				+ "&isUrlencode="
				+ 1
				+ CommonUtils.getPublicArgs(this);
		LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL bonusId=" + bonusId);
		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onFailure(Request request, IOException e) {
						if (pd != null) {
							pd.cancel();
							pd = null;
						}
					}

					@Override
					public void onResponse(String response) {
						if (pd != null) {
							pd.cancel();
							pd = null;
						}
						LogUtils.debug("GROUP_HONGBAO_OBTAIN_RESPONSE="
								+ response);

						GroupHongbaoInfo groupHb = new GroupHongbaoInfo();
						try {
							JSONObject jo = new JSONObject(response);
							String code = jo.optString("code");
							String coinNum = jo.optString("coinNum");
							String msg = jo.optString("msg");
							String sort = jo.optString("sort");
							String expired = jo.optString("expired");
							String bonusid = jo.optString("bonusId");
							String group_sendHB_logo = jo.optString("logo");
							String rewardText;
							if (!TextUtils.isEmpty(jo.optString("orderMessage"))) {

								rewardText = URLDecoder.decode(
										jo.optString("orderMessage"), "UTF-8");
							} else {
								rewardText = null;
							}
							String lastBonus = jo.optString("lastBonus");
							String lastTime = jo.optString("lastTime");
							String fromUser = jo.optString("fromUser");
							String type = jo.optString("type");
							String nickname = jo.optString("nickname");
							groupHb.setCode(code);
							groupHb.setCoinNum(coinNum);
							groupHb.setExpired(expired);
							groupHb.setMsg(msg);
							groupHb.setSort(sort);
							groupHb.setBonusId(bonusid);
							groupHb.setGroup_sendHB_logo(group_sendHB_logo);
							groupHb.setLastBonus(lastBonus);
							groupHb.setLastTime(lastTime);
							groupHb.setType(type);

							if (!TextUtils.isEmpty(code) && code.equals("1")) {
								mBonusId = null;
								String group_getHB_nickName = BookApp
										.getUser_2().getNickname();
								String group_getHB_userid = BookApp.getUser_2()
										.getUid();
								String group_sendHB_userid = fromUser;
								String group_sendHB_nickName = nickname;
								groupHb.setFromUser(group_sendHB_userid);
								groupHb.setRewardText(rewardText);
								groupHb.setGroup_getHB_nickName(group_getHB_nickName);
								groupHb.setGroup_getHB_userid(group_getHB_userid);
								groupHb.setNickname(group_sendHB_nickName);
								groupHb.setAnswer(answer);

								commandRecordTable.insertRedPacketRecord(
										bonusid, bonus_answer);
								commandTable.deleteCommand(bonusid);
								if (!TextUtils.isEmpty(lastBonus)
										&& lastBonus.equals("1")) {
									sendHWObtainBonusSuccessMessage(groupHb);
								} else {
									groupHb.setLastBonus(null);
									groupHb.setLastTime(null);
									sendHWObtainBonusSuccessMessage(groupHb);
								}
								ObservableManager
										.newInstance()
										.notify("UserCenterFragment",
												Integer.valueOf(2));

							} else if (TextUtils.isEmpty(sort)) {

								commandRecordTable.insertRedPacketRecord(
										bonusid, bonus_answer);
								commandTable.deleteCommand(bonusid);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL_=" + response);

					}
				});
	}

	static int resendPos;

	/**
	 * 照相获取图片
	 */
	public void selectPicFromCamera() {
		if (!com.easemob.chatuidemo.utils.CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		File dirFile = new File(Constants.QILA_IMAGE_DIR);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		cameraFile = new File(dirFile, BookApp.getUser_2().getUid() + System.currentTimeMillis() + ".jpg");

		Uri uri = Uri.fromFile(cameraFile);
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT,
						uri), 18);
	}

	private void selectFileFromLocal() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 24);

	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, 19);
	}

	private void sendMsgContent(final TIMMessage msg) {
		timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

			@Override
			public void onError(int i, String s) {
				LogUtils.debug("send msg failed. code=" + i + ",errmsg = " + s);
				ViewUtils.toastOnUI(HWChatActivity.this, "发送消息失败", Toast.LENGTH_SHORT);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				LogUtils.debug("send text msg ok");
				if (msg == timMessage) {
				}
				timConversation.setReadMessage();
				// 群消息发送成功后，在后台保存其中的红包口令
				if (timMessage.getConversation().getType() == TIMConversationType.Group) {
					IMBean imBean = IMControllerUtil.getInstance().getMessages(timMessage);
					InsertCommandRunnable insertCommandRunnable = new InsertCommandRunnable(imBean,
							timMessage.getMsgId(), String.valueOf(timMessage.timestamp() * 1000L),
							groupid);
					cachedThreadPool.execute(insertCommandRunnable);
				}
			}
		});
		addMessageToList(msg);
	}

	/**
	 * resend
	 */
	private void resendMessage() {
		IMBean imBean = adapter.getItem(resendPos);
		TIMMessage msg = imBean.getTimMessage();
		sendMsgContent(msg);
	}

	private void addMessageToList(final TIMMessage timMessage) {
		IMBean imBean = IMControllerUtil.getInstance().getMessages(timMessage);
		if (TextUtils.isEmpty(imBean.getHwMessageType())
				|| imBean.getHwMessageType().equals("19")) {
			if (!TextUtils.isEmpty(imBean.getHwMessageType())
					&& imBean.getHwMessageType().equals("19")) {// 不更新列表
				timMessage.remove();
			}
			return;
		}
		if (TextUtils.isEmpty(imBean.getExt())) {
			return;
		}
		if (mNewMessageNum.getVisibility() == View.VISIBLE) {
			mNewMessageNum.setVisibility(View.GONE);
			newMessageCount = 0;
		}

		if (tmpMessageList.size() > 0) {
			messageList.addAll(tmpMessageList);
			tmpMessageList.clear();
		}
		messageList.add(imBean);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 1);
		}
		
		onNewMessageHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ObservableManager.newInstance().notify(
						"HWChatAllHistoryFragment",
						timMessage);
			}
		}, 100);

	}

	/**
	 * 根据图库图片uri发送图片
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		String st8 = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			cursor = null;

			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendHWPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendHWPicture(file.getAbsolutePath());
		}

	}

}
