/*
 * Drives a one-to-one chat settings screen for the partner named in the launching Intent.
 * inintView binds the views and reads the extras and the signed-in user's token. init then
 * restores the block and new-message switches from MySharedPreferences and asks
 * AttentionStatusTask for the follow state. onClick routes each tap: blocking goes through the TIM
 * friendship manager, following through GuanzhuTask or CancelGuanzhuTask, clearing history through
 * TIM conversation deletion, and the new-message switch through an OkHttp GET. The flags isBlack,
 * isNewMessageNotice and isFollow_to hold the state shown on screen and pick which request the
 * next tap sends.
 */
package com.sellevia.com.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AttentionStatusTask;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatSettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page name reported to MobclickAgent in both onResume and onPause, so each start event pairs
	 * with an end event.
	 */
	private static final String mPageName = "ChatSettingsActivity";
	private ImageView btn_back;
	private TextView title;
	private RelativeLayout top_bar;
	private RelativeLayout newMessagelayout;
    private RelativeLayout chatIconLayout;
    private TextView emptyHistroyLayout;
    private RelativeLayout pingbiLayout;
    private TextView chatBgLayout;
    private LinearLayout mainlaLayout;
    private NiftyDialogBuilder dialog;
    private ImageView switchImage, newmessageSwithImage;
    /**
     * Mirrors the stored "black_" preference and decides whether a tap on pingbiLayout adds or
     * deletes the blacklist entry.
     */
    boolean isBlack = false;
    /**
     * Mirrors the stored new-message preference; false makes the next tap send type "1", true
     * makes it send type "0".
     */
    boolean isNewMessageNotice = false;
    
    private RelativeLayout topLayout; 
    private CircleImageView toUsericonIv;
	private TextView toUsernameTv;
	/**
	 * IM identifier used for the TIM blacklist and conversation calls, while toUser goes into the
	 * preference keys and server requests.
	 */
	private String toChatUsername;
	private String fromUser;
	private String toUser,toUserlogo,toNickname,token;
	private Button followedBtn;
	/**
	 * Starts false and becomes true only through a status reply with follow_to "1" or a successful
	 * follow; it picks which task a tap on followedBtn runs.
	 */
	private boolean isFollow_to= false;

	/**
	 * Loading dialog shared between the new-message tap and its network callbacks; every path that
	 * cancels it also nulls it, so a second close is skipped.
	 */
	Dialog _dialog = null;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_chat_settings_layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// inintView must run first, because it fills fromUser, toUser and token, which init uses
		// in its preference keys and status request.
		inintView();
		init();
	}
	
	public void inintView() {
		title = ((TextView) this.findViewById(R.id.topbar));
		top_bar = (RelativeLayout) this.findViewById(R.id.top_bar);
		btn_back = ((ImageView) this.findViewById(R.id.btn_back));
		mainlaLayout = (LinearLayout) this.findViewById(R.id.mainLayout);
		chatIconLayout = (RelativeLayout) this.findViewById(R.id.chaticonlayout);
		emptyHistroyLayout = (TextView) this.findViewById(R.id.clearhistroylayout);
		pingbiLayout = (RelativeLayout) this.findViewById(R.id.pingbilayout);
		newMessagelayout = (RelativeLayout) this.findViewById(R.id.newmessagelayout);
		chatBgLayout = (TextView) this.findViewById(R.id.chatbglayout);
		
		followedBtn = (Button) this.findViewById(R.id.guanzhu_btn);
		switchImage = (ImageView) this.findViewById(R.id.switchbtn);
		newmessageSwithImage = (ImageView) this.findViewById(R.id.newmessage_switchbtn);
		toUsericonIv = (CircleImageView) this.findViewById(R.id.toUsericon);
		toUsernameTv = (TextView) this.findViewById(R.id.toUsername);
		
		title.setText("聊天设置");
		btn_back.setOnClickListener(this);
		followedBtn.setOnClickListener(this);
		chatIconLayout.setOnClickListener(this);
		emptyHistroyLayout.setOnClickListener(this);
		pingbiLayout.setOnClickListener(this);
		newMessagelayout.setOnClickListener(this);
		chatBgLayout.setOnClickListener(this);
		toUsericonIv.setOnClickListener(this);
		
		
		// Any extra may be absent and leave its field null; string concatenation then turns a null
		// id into "null" inside the preference keys, for example "black_null_null".
		Intent intent=getIntent();
		fromUser=intent.getStringExtra("fromUser");
		toUser=intent.getStringExtra("toUser");
		toUserlogo=intent.getStringExtra("toUserlogo");
		toNickname = intent.getStringExtra("toNickname");
		toChatUsername = intent.getStringExtra("toChatUsername");
		if(BookApp.getUser_2()!=null){
			token=BookApp.getUser_2().getToken();
		}
		setChatInfo(toUserlogo, toNickname);
	}
	
	 /**
	  * A null or empty logo loads the default drawable directly; otherwise that drawable is the
	  * placeholder while Picasso loads the URL.
	  */
	 private void setChatInfo(String toUserlogo,String toNickname) {
	       toUsernameTv.setText(toNickname);
	       if(TextUtils.isEmpty(toUserlogo)){
	    	   Picasso.with(this).load(R.drawable.usercentericon_nan).into(toUsericonIv);
	       }else{
	    	   Picasso.with(this).load(toUserlogo).placeholder(R.drawable.usercentericon_nan).into(toUsericonIv);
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
	public void onClick(View v) {
		// Branches compare the tapped view by identity; chatIconLayout is registered as a listener
		// but its branch does nothing.
		if (v == chatIconLayout) {
		} else if (v == pingbiLayout) {
			// isBlack changes only inside the TIM success callbacks, so a failed call leaves the
			// switch and the next tap's choice unchanged.
			if (!isBlack) {
				moveToBlacklist(toChatUsername);
			}else {
				removeOutBlacklist(toChatUsername);
			}
		} else if(v==followedBtn){
			// Both follow paths handle results the same way: a null result leaves isFollow_to as
			// it was; otherwise the server message is toasted, the label flips, and observers
			// registered as MyAttentionActivity and UserCenterFragment are notified, each only if
			// present.
			if(isFollow_to){//取消关注
				new CancelGuanzhuTask(ChatSettingsActivity.this, fromUser, token, toUser, new DataCallBack<ResultBean>() {
					
					@Override
					public void callBack(ResultBean result) {
						if(result!=null){
							ViewUtils.toastOnUI(ChatSettingsActivity.this, result.getMsg(), 0);
							isFollow_to=false;
							refreshFollowed(isFollow_to);
							//更新我的关注页面
							if(ObservableManager.newInstance().getObserver("MyAttentionActivity")!=null){
								ObservableManager.newInstance().notify("MyAttentionActivity", true);
							}
							//刷新个人中心中 关注数
							if(ObservableManager.newInstance().getObserver("UserCenterFragment")!=null){
								ObservableManager.newInstance().notify("UserCenterFragment", 1);
							}
						}
					}
				}).execute();
			}else{//添加关注
				new GuanzhuTask(ChatSettingsActivity.this, fromUser, token, toUser, null,new DataCallBack<ResultBean>() {
					
					@Override
					public void callBack(ResultBean result) {
						if(result!=null){
							ViewUtils.toastOnUI(ChatSettingsActivity.this, result.getMsg(), 0);
							isFollow_to=true;
							refreshFollowed(isFollow_to);
							
							//更新我的关注页面
							if(ObservableManager.newInstance().getObserver("MyAttentionActivity")!=null){
								ObservableManager.newInstance().notify("MyAttentionActivity", true);
							}
							//刷新个人中心中 关注数
							if(ObservableManager.newInstance().getObserver("UserCenterFragment")!=null){
								ObservableManager.newInstance().notify("UserCenterFragment", 1);
							}
						}
					}
				}).execute();
			}	
		} else if (v == emptyHistroyLayout) {
			// Only the first button deletes anything; the second just closes the confirmation
			// dialog.
			dialog = CommonUtils.commentNotifyDialog(this, "温馨提示", "清空聊天记录", "确定", "取消", null, true);
			dialog.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					//删除会话 及本地消息
					TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, toChatUsername);
					Constants.IS_CLEAR_HISTROY=true;
				}
			}).setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			}).show();
		} else if(v==toUsericonIv){
			// The token read in inintView is passed, so it is null without a signed-in
			// user.
			CommonUtils.goToUserHomePageActivity(this, toUser, token);
		} else if(v==btn_back){
			finish();
		}else if(v == newMessagelayout) {
			// Created before either branch so both sets of network callbacks can close it through
			// the shared field.
			_dialog = ViewUtils.progressLoading(ChatSettingsActivity.this);
			// With notices currently off, type "1" is sent and a success reply turns them on; with
			// them on, type "0" is sent and success turns them off.
			if (!isNewMessageNotice) {
				String type = "1";
				// userid and from both take the signed-in uid, and CommonUtils.getPublicArgs is
				// appended after the formatted query.
				String url = String.format("http://app.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s", BookApp.getUser_2().getUid(),BookApp.getUser_2().getUid(),toUser,type);
		        url += CommonUtils.getPublicArgs(this);
		        LogUtils.debug("单聊新消息关闭="+url);
		        // A new client per tap, with 20-second connect and 30-second read timeouts;
		        // enqueue delivers callbacks off the main thread, which is why view updates go
		        // through runOnUiThread.
		        OkHttpClient mOkHttpClient = new OkHttpClient();
		        mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
		        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);;
		        Request request = new Request.Builder()
		                .url(url)
		                .build();
		        Call call = mOkHttpClient.newCall(request);
		        call.enqueue(new Callback() {
		            @Override
		            public void onResponse(Response response) throws IOException {
		                // The whole body is read into a string once before parsing. A body that
		                // does not parse gives a null bean, and then only the loading dialog closes.
		                String result =response.body().string();
		                ResultBean resultBean = JsonUtils.fromJson(result, ResultBean.class);
		                // The first check uses "1".equals so a null code also counts as failure;
		                // for example a reply with code "0" only closes the dialog and leaves
		                // isNewMessageNotice false.
		                if(resultBean==null || !"1".equals(resultBean.getCode())){
		                	cancelLoadingOnUi();
		                }
		                if(resultBean!=null){
		                	// Code "1" closes the dialog and flips the switch on the main thread,
		                	// so the preference, image and flag change together.
		                	if(resultBean.getCode().equals("1")){
				        		runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(_dialog != null) {
											_dialog.cancel();
											_dialog = null;
										}
										refreshToNewMessage();
									}
								});
				        	}
		                }
		            }
					
					@Override
					public void onFailure(Request failedRequest, IOException e) {
						LogUtils.debug("EVENT_CHAT_SET IOException="+e);
						if(_dialog != null) {
							_dialog.cancel();
							_dialog = null;
						}
						ViewUtils.toastOnUI(ChatSettingsActivity.this, ""+e, 0);
					}
		        });

			}else{//点击  接收新消息通知
				// Same request with type "0"; success runs refreshToNewMessageOut instead.
				String type = "0";
				String url = String.format("http://app.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s", BookApp.getUser_2().getUid(),BookApp.getUser_2().getUid(),toUser,type);
		        url += CommonUtils.getPublicArgs(this);
		       
		        OkHttpClient mOkHttpClient = new OkHttpClient();
		        mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
		        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);;
		        Request request = new Request.Builder()
		                .url(url)
		                .build();
		        Call call = mOkHttpClient.newCall(request);
		        call.enqueue(new Callback() {
		            @Override
		            public void onResponse(Response response) throws IOException {
		                String result =response.body().string();
		                ResultBean resultBean = JsonUtils.fromJson(result, ResultBean.class);
		                // Failure handling matches the type "1" branch: a bad reply only closes
		                // the loading dialog.
		                if(resultBean==null || !"1".equals(resultBean.getCode())){
		                	cancelLoadingOnUi();
		                }
		                if(resultBean!=null){
		                	if(resultBean.getCode().equals("1")){
		                		runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(_dialog != null) {
											_dialog.cancel();
											_dialog = null;
										}
										refreshToNewMessageOut();
									}
								});
		                	}
		                }
		            }
					
					@Override
					public void onFailure(Request failedRequest, IOException e) {
						// Logs the exception; unlike the other branch, the error toast appears
						// only if the dialog was still open.
						LogUtils.debug("EVENT_CHAT_SET_MOVEOUT IOException="+e);
						if(_dialog != null) {
							_dialog.cancel();
							_dialog = null;
							ViewUtils.toastOnUI(ChatSettingsActivity.this, ""+e, 0);
						}
					}
		        });
			}
		}
	}
	/**
	 * Keys combine both ids, so fromUser "7" and toUser "9" read "black_7_9" and
	 * "single_chat_newmessage_notice_7_9"; a missing key reads as "0" and the switch starts off.
	 */
	private void init() {
		String isBlackValue = MySharedPreferences.getMySharedPreferences(this).getValue("black_"+fromUser+"_"+toUser, "0");
		if (isBlackValue.equals("1")) {
			isBlack = true;
			switchImage.setImageResource(R.drawable.switch_on);
		} else {
			isBlack = false;
			switchImage.setImageResource(R.drawable.switch_off);
		}
		
		String single_chat_newmessage_notice = MySharedPreferences.getMySharedPreferences(this).getValue("single_chat_newmessage_notice_"+fromUser+"_"+toUser, "0");
		if (single_chat_newmessage_notice.equals("1")) {
			isNewMessageNotice = true;
			newmessageSwithImage.setImageResource(R.drawable.switch_on);
		} else {
			isNewMessageNotice = false;
			newmessageSwithImage.setImageResource(R.drawable.switch_off);
		}
		//请求关注状态
		new AttentionStatusTask(ChatSettingsActivity.this, fromUser, token, toUser,new DataCallBack<AttentionStatusTask.ResultBean>() {
			
			@Override
			public void callBack(AttentionStatusTask.ResultBean result) {
				if(result!=null){
					if(result.getCode().equals("1")){
						if(result.getFollow_to().equals("1")){
							isFollow_to=true;
						}
						refreshFollowed(isFollow_to);
					}
				}
			}
		}).execute();
	}
	
	/**
	 * Only the button label changes; callers set isFollow_to themselves before calling.
	 */
	private void refreshFollowed(boolean isFans){
		if(isFans){
			followedBtn.setText("取消关注");
		}else{
			followedBtn.setText("关注好友");
		}
		
	}

	/**
	 * Called from the TIM success callback; storing "1" makes init show the switch on when the
	 * screen opens again.
	 */
	private void refreshToPingbi() {
		MySharedPreferences.getMySharedPreferences(this).setValue("black_"+fromUser+"_"+toUser, "1");
		switchImage.setImageResource(R.drawable.switch_on);
		isBlack = true;
	}
	
	/**
	 * Counterpart of refreshToPingbi, storing "0" so the next tap adds the entry again.
	 */
	private void refreshToMoveout() {
		MySharedPreferences.getMySharedPreferences(this).setValue("black_"+fromUser+"_"+toUser, "0");
		switchImage.setImageResource(R.drawable.switch_off);
		isBlack = false;
	}
	/**
	 * Runs on the main thread after a code "1" reply, keeping the stored value, switch image and
	 * flag in step.
	 */
	private void refreshToNewMessage() {
		MySharedPreferences.getMySharedPreferences(this).setValue("single_chat_newmessage_notice_"+fromUser+"_"+toUser, "1");
		newmessageSwithImage.setImageResource(R.drawable.switch_on);
		isNewMessageNotice = true;
	}
	
	/**
	 * Posts the close to the main thread because its callers run on OkHttp's thread; the null
	 * check covers a dialog already closed by another path.
	 */
	private void cancelLoadingOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_dialog != null) {
					_dialog.cancel();
					_dialog = null;
				}
			}
		});
	}
	
	private void refreshToNewMessageOut() {
		MySharedPreferences.getMySharedPreferences(this).setValue("single_chat_newmessage_notice_"+fromUser+"_"+toUser, "0");
		newmessageSwithImage.setImageResource(R.drawable.switch_off);
		isNewMessageNotice = false;
	}
	
	
	/**
	 * The parameter shadows the toUser field and receives toChatUsername from onClick. A
	 * one-element list goes to addBlackList; success dismisses pd, toasts and stores the blocked
	 * state, while failure appends the TIM error code and message to the failure text.
	 */
	private void moveToBlacklist(final String toUser){
		final ProgressDialog pd = new ProgressDialog(this);
		String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
		final String st2 = getResources().getString(R.string.Move_into_blacklist_success);
		final String st3 = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);

		List<String> bList = new ArrayList<String>();
		bList.add(toUser);
		TIMFriendshipManager.getInstance().addBlackList(bList, new TIMValueCallBack<List<TIMFriendResult>>() {

			@Override
			public void onError(int i, String s) {
				pd.dismiss();
				ViewUtils.toastOnUI(ChatSettingsActivity.this, st3+"(erroCode:"+i+"|msg:"+s, 0);
			}

			@Override
			public void onSuccess(List<TIMFriendResult> timFriendResults) {
				pd.dismiss();
				ViewUtils.toastOnUI(ChatSettingsActivity.this, st2, 0);
				refreshToPingbi();
			}
		});
	}
	
	 /**
	  * Mirrors moveToBlacklist through delBlackList; success shows no toast and only resets the
	  * stored state, while failure shows a fixed string resource.
	  */
	 void removeOutBlacklist(final String tobeRemoveUser) {
		 List<String>bList= new ArrayList<String>();
		 bList.add(tobeRemoveUser);
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getString(R.string.be_removing));
			pd.setCanceledOnTouchOutside(false);
			TIMFriendshipManager.getInstance().delBlackList(bList, new TIMValueCallBack<List<TIMFriendResult>>() {
				@Override
				public void onError(int i, String s) {
					pd.dismiss();
					Toast.makeText(getApplicationContext(), R.string.Removed_from_the_failure, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(List<TIMFriendResult> timFriendResults) {
					pd.dismiss();
					refreshToMoveout();
				}
			});
			
	}
	
	/**
	 * Applies the CommonUtils day or night backgrounds to the main layout and the top bar.
	 */
	private void setDayOrNightMode() {
		CommonUtils.setBackgroundByDayOrNight(this, mainlaLayout);
		CommonUtils.setTopBackgroundByDayOrNight(this, top_bar);
		CommonUtils.setTopBackgroundByDayOrNight(this, top_bar);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
