package com.easemob.chatuidemo.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.applib.model.EmotionPackageCollection;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.applib.model.HandlerBean;
import com.easemob.applib.model.HandlerListBean;
import com.easemob.applib.model.SmilePackage;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.ChatGroupActivitiesBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.utils.RecorderUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONException;
import org.json.JSONObject;

public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
		EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
		HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,
		HWMessageAdapter.OnMessageSendSuccessListener, Function<Void,Object> {
	
	private final int MAX_PAGE_SIZE = 20; // 一次最多取20条消息
	private int pagesize = MAX_PAGE_SIZE;
	
	private boolean haveMoreData = true; // 能否下拉

	// message adapter
	private HWMessageAdapter adapter;
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ViewPager expressionViewpager;
	private TypefaceButton mNewMessageNum;
	
	private boolean isDealImmediately = true;
	private boolean isDealImmediatelyChaged = false;
	private Lock lock = new ReentrantLock(); 
	private Condition condition = lock.newCondition();
	private boolean isAttention = false;
	private boolean isFromSheetview = false;
	private boolean isGroupActivitiesFirst = true;
	
	private EmotionAdapter Emotionadapter;
	
	// 群送花
	private int mFlowerType = 0;
	private int mFlowerGoldRatio;
	private int mFlowerCount = 1;
	private int mFlowerTotalCount = 1;
	private int mFreeFlower;
	private long mFreeMoney;
	
	// 表情包
	private EmotionPackageCollection EmotionPackageCollections = new EmotionPackageCollection();

	private String groupid;
	private String adminid;
	private Gson gson = new Gson();

	private List<IMBean> messageList = new ArrayList<IMBean>();
	private List<IMBean> tmpMessageList = new ArrayList<IMBean>();
	RecorderUtil recorder = null; // 录音工具对象

	private TIMConversation timConversation = null;
	
	private NiftyDialogBuilder alertDialog = null;
	
	private Dialog mBlackSheetDialog = null;
	private Dialog mChangeHonourDialog = null;
	
	private Context mContext;
	private int chatType;
	
	private String type;
	private String fromUser;
	private String fromUserlogo;
	private String fromNickname;
	
	private int newMessageCount = 0;

	/**
	 * 直播
	 */
	private boolean mIsVideoPlaying = false;//视频播放标志
	private boolean mIsVideoPushing = false;//视频推流标志

	private boolean mVideoClientClose = false;

	public long serverCurrentTime = 0;

	private boolean mIsVideoViewDialogShow = false;

	private int initBottom = 0;

	private String reopenLive;
	
	private Handler mVideoHandler = new Handler() {
	};

	ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.isEmpty(intent.getStringExtra("message"))) {
				if (intent.getStringExtra("type").equals("15")) {
					ChatGroupActivitiesBean bean = gson.fromJson(intent.getStringExtra("message"),
							ChatGroupActivitiesBean.class);
					bean.setType("1");
					sendHWGroupActivitiesMessage(bean, "15", false);
				} else if (intent.getStringExtra("type").equals("16")) {
					ChatGroupActivitiesBean bean = gson.fromJson(intent.getStringExtra("message"),
							ChatGroupActivitiesBean.class);
					bean.setType("2");
					sendHWGroupActivitiesMessage(bean, "16", true);
				}
			} else if (chatType == 2) {
				getBookInfoInGroupChat(true);
			}
		}
	};
	private BroadcastReceiver mEmotionUpdateReceiver = new BroadcastReceiver() { // 表情更新刷新列表
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private boolean isConversationInit = false;

	private boolean userSideIsClickHide = true;
	private boolean isFirstCallNoticy = true;
	private boolean isAllowPhoneNet = false;
	private boolean isAnchorEnd = false;
	
	private Handler EmotionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			int index = msg.arg1;
			int indexPage = msg.arg2;
			if (what == 0) {
				EmotionPageBean page = EmotionPackageCollections.getPages()
						.get(index);
				page.getList().get(indexPage).setLimit("下载中...");
				page.getList().get(indexPage).setLoading(true);
				Emotionadapter.update();
			} else if (what == 101) {// 推荐表情
				Bundle bd = msg.getData();
				if (!TextUtils.isEmpty(bd.getString("key"))) {
					ArrayList<SmilePackage> spks = gson.fromJson(
							bd.getString("key"),
							new TypeToken<List<SmilePackage>>() {
							}.getType());
					EmotionPackageBean recommand = EmotionSystem
							.getRecommandEmotion(2, spks);
					EmotionPackageCollections.getPackages().add(recommand);

					sortCollection(EmotionPackageCollections);
					updataEmotionShow(0);

				}
			} else if (what == 102) {// 表情按列排序
				Bundle bd = msg.getData();
				String content = bd.getString("key");
				if (!TextUtils.isEmpty(content)) {
					ArrayList<SmilePackage> sps = gson.fromJson(
							bd.getString("key"),
							new TypeToken<List<SmilePackage>>() {
							}.getType());
					ArrayList<SmilePackage> tmp = new ArrayList<SmilePackage>();
					ArrayList<SmilePackage> remote = new ArrayList<SmilePackage>();
					for (int i = 0; i < sps.size(); i++) {
						String packageName = sps.get(i).getSmilie_package_name();
						if (EmotionSystem.isPackageInLocal(packageName)) {
							tmp.add(sps.get(i));
						} else {
							remote.add(sps.get(i));
						}
					}
					if (remote.size() > 0) {
						sortRecommandEmotionPackage(EmotionPackageCollections,
								EmotionSystem.getRecommandEmotion(2, remote));
					}

					ArrayList<EmotionPackageBean> epks = EmotionSystem
							.parasePackageList(tmp);
					for (int i = 0; i < epks.size(); i++) {
						EmotionPackageBean bean = EmotionSystem
								.getEmotionPackageInfoFromConfig(epks.get(i));
						if (bean != null) {
							EmotionPackageCollections.getPackages().add(bean);
						}
					}
					sortCollection(EmotionPackageCollections);
					updataEmotionShow(0);

				}

			} else if (what == 1000) {
				Bundle bd = msg.getData();
				String id = bd.getString("id");
				if (msg.arg1 == 1) {
					updateEmotionPackageDownState(id, 1);
				} else if (msg.arg1 == 2) {
					updateEmotionPackageDownState(id, 3);
					String url = "http://app.chatapp.example/emoji-add?userid="
							+ BookApp.getUser_2().getUid() + "&token="
							+ BookApp.getUser_2().getToken() + "&smilieId=" + id
							+ CommonUtils.getPublicArgs(mContext);

					OkHttpClientManager.getInstance().getAsyn(url,
							new OkHttpClientManager.StringCallback() {

								@Override
								public void onFailure(Request request,
										IOException e) {
								}

								@Override
								public void onResponse(String response) {

								}
							});
					EmotionPackageBean local = new EmotionPackageBean();
					local.setPackageName(bd.getString("packageName"));
					local.setPackageType(3);
					local.setThumbnailUrl(bd.getString("thumbnailUrl"));
					local.setName(bd.getString("name"));
					EmotionPackageBean bean = EmotionSystem
							.getEmotionPackageInfoFromConfig(local);
					if (bean != null) {
						EmotionPackageCollections.getPackages().add(2, bean);
					}

					sortRecommandEmotionAfterDown(EmotionPackageCollections);
					sortCollection(EmotionPackageCollections);

					int iindex = showEmotionPageOrItemAfterDown(false);
					if (iindex != 0) {
						updataEmotionShow(iindex);
					}
					int pindex = showEmotionPageOrItemAfterDown(true);
					if (pindex != 0) {
						expressionViewpager.setCurrentItem(pindex);
					}

				} else if (msg.arg1 == 3) {
					Toast.makeText(mContext, "下载失败，请检查网络重新下载！",
							Toast.LENGTH_SHORT).show();
					updateEmotionPackageDownState(id, 2);
				}

			} 

		};
	};
	private Handler onNewMessageHandler = new Handler() {
		public void handleMessage(final Message handlermsg) {
			super.handleMessage(handlermsg);
			switch (handlermsg.what) {
			case 11:
				if (pd != null) {
					pd.cancel();
					pd = null;
				}
				
				HandlerListBean handlerListBean = (HandlerListBean) handlermsg.obj;
				messageList.addAll(handlerListBean.imBeanList);
				
				MySharedPreferences.getMySharedPreferences(HWChatActivity.this).setValue("Record_"+BookApp.getUser_2().getUid()+"_"+groupid, messageList.size());
				
				Collections.sort(messageList, new Comparator<IMBean>() {

					@Override
					public int compare(IMBean lhs, IMBean rhs) {
						return lhs.getMessageTime() == rhs.getMessageTime() ? 0
								: (lhs.getMessageTime() > rhs.getMessageTime() ? 1
										: -1);
					}
				});
				
				onListViewCreation();
				break;
			case 10:
				HandlerBean handlerBean = (HandlerBean) handlermsg.obj;
				TIMMessage msg = handlerBean.msg;
				IMBean imBean = handlerBean.imBean;
				
				if(lastReceiveMessage == null){
					lastReceiveMessage = msg;
				}
				
				String hwMessageType = imBean.getHwMessageType();
				if (msg.getConversation().getType() == TIMConversationType.Group){ //群聊处理
					if(!TextUtils.isEmpty(hwMessageType) && (hwMessageType.equals("11") || hwMessageType.equals("12"))){
						InsertCommandRunnable insertCommandRunnable = new InsertCommandRunnable(imBean, msg.getMsgId(), String.valueOf(msg.timestamp()*1000L), groupid);
						cachedThreadPool.execute(insertCommandRunnable); 
					}else if(!TextUtils.isEmpty(hwMessageType) && hwMessageType.equals("19")){ //主播状态通知
						reopenLive = imBean.getImExtBean().getReopenLive();
						msg.remove(); // 从会话中删除本消息
						if(!TextUtils.isEmpty(reopenLive)){
							if(reopenLive.equals("1")){ //主播重开视频标志
								if(!mIsVideoPlaying && !TextUtils.isEmpty(CommonUtils.getCurrentNetType())){
									if(CommonUtils.getCurrentNetType().equals("WIFI")){
										// 启动视频播放
										startViewVideo();
									}else{
										showStartViewVideoDialog();
									}
								}
							}else{
								if(mIsVideoPlaying){
								}
							}
						}
						break;
					}else if(!TextUtils.isEmpty(hwMessageType) && hwMessageType.equals("22")){ //荣誉值变更通知
						String honourid = imBean.getImExtBean().getHonourid();
						
						LogUtils.debug("honourid:"+honourid+"||"+BookApp.getUser_2().getUid());
						
						if(!TextUtils.isEmpty(honourid) && honourid.equals(BookApp.getUser_2().getUid())){
							getBookInfoInGroupChat(true);
						}
						
					}else if(!TextUtils.isEmpty(hwMessageType) && hwMessageType.equals("24")){
						msg.remove();
						return;
					}
				}
				
				// 更新会话对象，即本机已读此条会话
				timConversation.setReadMessage();
				
				// 添加进消息列表
				if(!TextUtils.isEmpty(imBean.getExt())){
					tmpMessageList.add(imBean);
					if (isTopActivity() == false) { // 当前为非聊天界面
						if(mNewMessageNum.getVisibility() == View.VISIBLE){
							mNewMessageNum.setVisibility(View.GONE);
							newMessageCount = 0;
						}
						// 处理新消息缓存
						if (adapter != null) {
							messageList.addAll(tmpMessageList);
							tmpMessageList.clear();
							adapter.notifyDataSetChanged();
							listView.setSelection(adapter.getCount() - 1);
						}
					} else {
						// 判断当前listview是否只剩最后几行，只剩最后几行则直接定位到消息列表的最后
						if (listView.getLastVisiblePosition() == (listView
								.getCount() - 1)) {
							if(mNewMessageNum.getVisibility() == View.VISIBLE){
								mNewMessageNum.setVisibility(View.GONE);
							}
							newMessageCount = 0;
							// 处理新消息缓存
							if (adapter != null) {
								messageList.addAll(tmpMessageList);
								tmpMessageList.clear();
								adapter.notifyDataSetChanged();
							}
						} else {
							if(mNewMessageNum.getVisibility() == View.GONE){
								mNewMessageNum.setVisibility(View.VISIBLE);
							}
							
							newMessageCount++;
							
							if(newMessageCount > 99){
								mNewMessageNum.setText("99+");
							}else{
								mNewMessageNum.setText(""+newMessageCount);
							}
							
						}
					}
				}
				
				break;
			case 12:
				HandlerListBean handlerListBeanHistory = (HandlerListBean) handlermsg.obj;
				
				// 排序一下，有点麻烦
				Collections.sort(handlerListBeanHistory.imBeanList, new Comparator<IMBean>() {

					@Override
					public int compare(IMBean lhs, IMBean rhs) {
						return lhs.getMessageTime() == rhs.getMessageTime() ? 0
								: (lhs.getMessageTime() > rhs.getMessageTime() ? 1
										: -1);
					}
				});
				
				messageList.addAll(0, handlerListBeanHistory.imBeanList);
				
				if(messageList != null && messageList.size() != 0){
					lastMessage = messageList.get(0).getTimMessage();
				}
				
				if (adapter != null)
					adapter.setAdminid(adminid);
				
				if(messageList.size() > 0){
					
					int preRecordSize = MySharedPreferences.getMySharedPreferences(HWChatActivity.this).getValue("Record_"+BookApp.getUser_2().getUid()+"_"+groupid, 0);
					
					MySharedPreferences.getMySharedPreferences(HWChatActivity.this).setValue("Record_"+BookApp.getUser_2().getUid()+"_"+groupid, messageList.size());
					
					int recordSize = messageList.size() - preRecordSize;
					listView.setSelection(recordSize - 1);
				}else{
					haveMoreData = false;
				}

				swipeRefreshLayout.setRefreshing(false);
				
				break;
			default:
				break;
			}
		};
	};
	private Handler mSendFlowerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String url = "http://app.chatapp.example/groupflower-show?&userid="+ BookApp.getUser_2().getUid() + "&groupId="+groupid+"&" + "token="
						+ BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(mContext);
						
				LogUtils.debug("GET_FLOWER_GOLD_RATIO groupId=" + groupid);
				OkHttpClientManager.getInstance().getAsyn(url,
						new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						
					}
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.has("code")) {
									if (obj.getString("code").equals("1")) {
										if (obj.has("list")) {
											JSONObject result = obj.getJSONObject("list");
											if (result.has("price")) {
												if (!TextUtils.isEmpty(result
														.getString("price"))) {
													mFlowerGoldRatio = Integer.parseInt(result
															.getString("price"));
												}
											}
											if (result.has("freeNum")) {
												if (!TextUtils.isEmpty(result
														.getString("freeNum"))) {
													mFreeFlower = Integer.parseInt(result
															.getString("freeNum"));
												}
											}
											if (result.has("remain")) {
												if (!TextUtils.isEmpty(result
														.getString("remain"))) {
													mFreeMoney = Long.parseLong(result
															.getString("remain"));
													
													updateRemain(result.getString("remain"));
												}
											}
											Message msg = mSendFlowerHandler.obtainMessage();
											msg.what = 2;
											msg.sendToTarget();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				break;
				
			case 2:
				popSendFlowerLayout();
				break;
			}
		};
	};
	
	class InsertCommandRunnable implements Runnable {
		
		IMBean imBean;
		String msgid;
		String msgTime;
		String username;
		
		public InsertCommandRunnable(IMBean imBean, String msgid, String msgTime, String username) {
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
	
	ProgressDialog pd = null;
	
	boolean isObtainHongbao = false;
	
	private Dialog openGroupHongbaoDialog = null;
	
	HWMessageAdapter.OnHongbaoViewClickListener hongbaoviewClickListener = new HWMessageAdapter.OnHongbaoViewClickListener() {
		
		@Override
		public void showHongbaoSheetView(final String bonusId, final String command, String limitCondition, final String type, final String fromUserlogo, final String fromNickname, final String money, final String answer, final String fromUser, List<String> answerarray) {
			
			checkLimitConditionByCommandHongbao(bonusId, command, type, fromUserlogo, fromNickname, money, answer, fromUser, answerarray);
		}
	};
	
	
	private Handler rewardAuthorHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();

			String rewardFooterText = bd.getString("ds_footText");
			String rewardContent = bd.getString("ds_Text");
			String rewardMoney = bd.getString("ds_moneyText");
			String rewardEffects = bd.getString("ds_effects");

			LogUtils.debug("rewardMoney:"+rewardMoney+"||rewardEffects:"+rewardEffects);
			
			sendHWRewardMessage(rewardFooterText, rewardContent, rewardMoney, rewardEffects);
		}
	};
	
	ResultBean resultBean = null;
	
	private TIMMessage lastMessage = null;
	private TIMMessage lastReceiveMessage = null;
	
	private boolean mBNerverLoadMore = true;
	
	private boolean isReward = false;
	
}
