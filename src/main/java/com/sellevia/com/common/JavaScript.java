/*
 * Bridges a WebView's JavaScript to native screens. The page calls the @JavascriptInterface
 * methods, and each one turns its string arguments into an Intent, a service start, a dialog or an
 * HTTP request, always through the Activity held in act. Instances come from the newInstance
 * factories, each of which fills only some fields; mWebView, mHandler, task and app are stored but
 * never read here. Methods that need a signed-in user check BookApp.getUser_2() first and redirect
 * to login instead of continuing. The private-chat and group-chat paths chain asynchronous tasks
 * or OkHttpClientManager callbacks, so their later steps run only after the server has answered.
 */
package com.sellevia.com.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.Task;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.ApplyAddInGroupActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.CallForPaperActivity;
import com.sellevia.com.activitys.CommonShareActiveActivity;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.GeneralWithoutFreshActivity;
import com.sellevia.com.activitys.ImageActivity;
import com.sellevia.com.activitys.InviteActivity;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.activitys.NewPractitionerActivity;
import com.sellevia.com.activitys.NormalWebViewActivity;
import com.sellevia.com.activitys.RechargeAlipayActivity;
import com.sellevia.com.activitys.RechargeWangyinActivity;
import com.sellevia.com.activitys.RechargeWayActivity;
import com.sellevia.com.activitys.RechargeWechatpayActivity;
import com.sellevia.com.activitys.WechatAuth;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.http.RecommendClientsService;
import com.sellevia.com.listener.OnLoginListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.task.CheckPrivacyTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScript {

	/**
	 * 名字
	 */
	public static final String NAME = "twocloo";// javascript调用java方法标识
	/**
	 * Activity that every bridge method uses to start screens, finish, toast or show dialogs; the
	 * Application-based factories leave it null.
	 */
	private Activity act;
	private WebView mWebView;
	/**
	 * Set only by the public three-argument constructor or its factory.
	 */
	private Handler mHandler;
	/**
	 * Set by the Task-taking factories; no method in this class reads it.
	 */
	private Task<?, ?, ?, ?> task;
	private Application app;

	private Dialog dialog = null;

	/**
	 * Private, like the other variants, so callers go through newInstance; only the Handler
	 * constructor is also public.
	 */
	private JavaScript(Activity act, WebView mWebView) {
		this.act = act;
		this.mWebView = mWebView;
	}

	public JavaScript(Activity act, WebView mWebView, Handler mHandler) {
		this.act = act;
		this.mWebView = mWebView;
		this.mHandler = mHandler;
	}


	private JavaScript(Activity act, WebView mWebView, Task<?, ?, ?, ?> task) {
		this.act = act;
		this.mWebView = mWebView;
		this.task = task;
	}

	/**
	 * Application-based variants store app and leave act unset.
	 */
	private JavaScript(Application app, WebView mWebView) {
		this.app = app;
		this.mWebView = mWebView;
	}

	private JavaScript(Application app, WebView mWebView, Task<?, ?, ?, ?> task) {
		this.app = app;
		this.mWebView = mWebView;
		this.task = task;
	}

	/**
	 * Each factory forwards to the constructor with the same parameter list, so the set of
	 * non-null fields depends on which overload is called.
	 */
	public static JavaScript newInstance(Activity act, WebView mWebView) {
		return new JavaScript(act, mWebView);
	}

	public static JavaScript newInstance(Activity act, WebView mWebView,
			Handler mHandler) {
		return new JavaScript(act, mWebView, mHandler);
	}

	public static JavaScript newInstance(Activity act, WebView mWebView,
			Task<?, ?, ?, ?> task) {
		return new JavaScript(act, mWebView, task);
	}

	public static JavaScript newInstance(Application app, WebView mWebView) {
		return new JavaScript(app, mWebView);
	}

	public static JavaScript newInstance(Application app, WebView mWebView,
			Task<?, ?, ?, ?> task) {
		return new JavaScript(app, mWebView, task);
	}

	/***********
	 * web直接调用java代码区域
	 ***********/
	/**
	 * 充值支付：alipay、weixin、paylist
	 */
	@JavascriptInterface
	public void goPay(String way) {
		// With no signed-in user, opens login tagged LOGINTAG and returns, so no payment screen is
		// reached.
		if (BookApp.getUser_2() == null || BookApp.getUser_2().equals("")) {
			CommonUtils.goToLogin(act, "LOGINTAG");
			return;
		}
		// "alipay" opens Alipay with latestchannel 1, "weixin" opens WeChat pay with latestchannel
		// 6, "paylist" opens the method list; any other string does nothing.
		if ("alipay".equals(way)) {
			Intent intent = new Intent(act, RechargeAlipayActivity.class);
			intent.putExtra("latestchannel", 1);
			act.startActivity(intent);
		} else if (way.equals("weixin")) {
			Intent intent = new Intent(act, RechargeWechatpayActivity.class);
			intent.putExtra("latestchannel", 6);
			act.startActivity(intent);
			// Only the WeChat branch finishes the current Activity, so the web page is gone when
			// that payment screen returns.
			act.finish();
		} else if (way.equals("paylist")) {
			Intent intent = new Intent(act, RechargeWayActivity.class);
			act.startActivity(intent);
		}

	}

	/**
	 * 退出
	 */
	@JavascriptInterface
	public void goBack() {
		// Same effect as close(): the hosting Activity finishes, taking the WebView with it.
		act.finish();
	}

	/**
	 * 去登录页面
	 */
	@JavascriptInterface
	public void goLogin() {
		// Passes an empty tag, unlike the LOGINTAG used by the payment and chat methods.
		CommonUtils.goToLogin(act,"");
	}

	/**
	 * 去注册页面
	 */
	@JavascriptInterface
	public void goReg() {
		CommonUtils.goToRegist(act);
	}

	/**
	 * 下载应用
	 * 
	 * @param url
	 */
	@JavascriptInterface
	public void goDownload(String url) {
		// Hands the URL to RecommendClientsService as the "url" extra; unlike goDown, no network
		// check is made first.
		Intent in = new Intent(act, RecommendClientsService.class);
		in.putExtra("url", url);
		act.startService(in);
	}

	/**
	 * 关闭页面
	 */
	@JavascriptInterface
	public void close() {
		act.finish();
	}

	/**
	 * 充值
	 * 
	 * @param type
	 */
	@JavascriptInterface
	public void goRecharge(String type) {
		// Same login gate as goPay; then "1", "2" and "3" open Alipay, WeChat pay (also closing
		// this page) and Wangyin, without a latestchannel extra.
		if (BookApp.getUser_2() == null || BookApp.getUser_2().equals("")) {
			CommonUtils.goToLogin(act, "LOGINTAG");
			return;
		}
		if (type.equals("1")) {
			Intent intent = new Intent(act, RechargeAlipayActivity.class);
			act.startActivity(intent);
		} else if (type.equals("2")) {
			Intent intent = new Intent(act, RechargeWechatpayActivity.class);
			act.startActivity(intent);
			act.finish();
		} else if (type.equals("3")) {
			Intent intent = new Intent(act, RechargeWangyinActivity.class);
			act.startActivity(intent);
		}

	}

	/**
	 * Opens a one-to-one chat in two asynchronous steps: CheckPrivacyTask decides whether
	 * messaging toUserid is allowed, then ObtainHXUserNameTask resolves the chat user name that
	 * HWChatActivity needs.
	 */
	@JavascriptInterface
	public void privateChat(final String toUserid, final String isFans,
			final String toUserlogo, final String toNickname,
			final String fromUserlogo, final String fromNickname) {
		if (BookApp.getUser_2() == null) {
			CommonUtils.goToLogin(act, "LOGINTAG");
			return;
		}

		new CheckPrivacyTask(act, BookApp.getUser_2().getUid(), BookApp
				.getUser_2().getToken(), toUserid,
				new DataCallBack<ResultBean>() {

					@Override
					public void callBack(ResultBean t) {
						// Any code other than "1" stops the flow and shows the server's msg as a
						// toast.
						if (!t.getCode().equals("1")) {
							ViewUtils.toastOnUI(act, t.getMsg(), Toast.LENGTH_SHORT);
						} else {
							new ObtainHXUserNameTask(act, toUserid, BookApp
									.getUser_2().getToken(),
									new DataCallBack<String>() {

										@Override
										public void callBack(String t) {
											// An empty name stops silently; no chat opens and no
											// message is shown.
											if (!TextUtils.isEmpty(t)) {
												Intent intent = new Intent(
														act,
														HWChatActivity.class);
												intent.putExtra("isfromNotify",
														false);
												intent.putExtra("chatType",
														1);
												intent.putExtra("userId", t);
												intent.putExtra("toUser",
														toUserid);
												// isFans "1" gives isFriend true and msgType "0";
												// any other value, such as "0", gives isFriend false
												// and msgType "3".
												if (isFans.equals("1")) {
													intent.putExtra(
															"isFriend", true);
													intent.putExtra(
															"msgType",
															"0");
												} else {
													intent.putExtra(
															"isFriend", false);
													intent.putExtra(
															"msgType",
															"3");
												}
												intent.putExtra("toUserlogo",
														toUserlogo);
												intent.putExtra("toNickname",
														toNickname);
												intent.putExtra("fromUser",
														BookApp.getUser_2()
																.getUid());
												// Falls back to the signed-in user's username when
												// the page passes no nickname.
												intent.putExtra(
														"fromNickname",
														TextUtils
																.isEmpty(fromNickname) ? BookApp
																.getUser_2()
																.getUsername()
																: fromNickname);
												intent.putExtra(
														"fromUserlogo",
														fromUserlogo);
												act.startActivity(intent);
											}
										}
									}).execute();
						}
					}
				}).execute();

	}

	/**
	 * Static helper that fills the same chat extras as privateChat, but takes the chat user name
	 * from the caller and sets no toUser; it reads the signed-in user's uid, so a user must be
	 * present.
	 */
	public static void setToChatNeedParameter(Intent intent,
			String chatUsername, String toUserlogo, String toNickname,
			String fromUserlogo, String fromNickname, String isFans) {
		intent.putExtra("chatType", 1);
		intent.putExtra("isfromNotify", false);
		intent.putExtra("userId", chatUsername);
		intent.putExtra("toUserlogo", toUserlogo);
		intent.putExtra("toNickname", toNickname);
		intent.putExtra("fromUserlogo", fromUserlogo);
		intent.putExtra("fromNickname", fromNickname);
		intent.putExtra("fromUser", BookApp.getUser_2().getUid());
		if (isFans.equals("1")) {
			intent.putExtra("isFriend", true);
			intent.putExtra("msgType", "0");
		} else {
			intent.putExtra("isFriend", false);
			intent.putExtra("msgType", "3");
		}
	}

	/**
	 * Not exposed to JavaScript; native callers choose this GeneralActivity page or the one below
	 * with the same url, title and from extras.
	 */
	public void loadWebViewpage(String url, String title, String from) {
		Intent intent = new Intent(act, GeneralActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("from", from);
		act.startActivity(intent);
	}

	public void loadWithoutFreshWebViewpage(String url, String title,
			String from) {
		Intent intent = new Intent(act, GeneralWithoutFreshActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("from", from);
		act.startActivity(intent);
	}

	@JavascriptInterface
	public void goUserLogo(String url) {
		// With no connection, shows the network_err string instead of opening ImageActivity.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(act, ImageActivity.class);
			intent.putExtra("url", url);
			act.startActivity(intent);
		}
	}

	@JavascriptInterface
	public void goDown(final String url) {
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			ViewUtils.toastOnUI(act,
					act.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT);
		} else {
			// Lets any app that handles ACTION_VIEW for this URI open it, after the same offline
			// check as goUserLogo.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			act.startActivity(intent);
		}
	}

	/** ------------------js交互功能------------------ */
	@JavascriptInterface
	public void openShare() {
		Intent i = new Intent(act, CommonShareActiveActivity.class);
		i.putExtra("fromWithDrawPage", false);
		// Request code 3000 routes the share screen's result to act's onActivityResult.
		act.startActivityForResult(i, 3000);
	}

	@JavascriptInterface
	public void bindWeixin(String url) {
		// The url is only logged; the login flow does not use it.
		LogUtils.debug("bindWeixin url:" + url);
		WechatAuth wechatAuth = new WechatAuth();
		// The listener accepts every sign-in by returning true and does nothing with the platform
		// or result map.
		wechatAuth.setOnLoginListener(new OnLoginListener() {

			@Override
			public boolean onSignin(String platform, HashMap<String, Object> res) {
				return true;
			}
		});
		wechatAuth.login(act);
	}

	@JavascriptInterface
	public void openWeixin() {
		// The app id comes from the wechat_appid resource.
		IWXAPI api = WXAPIFactory.createWXAPI(act,
				act.getResources().getString(R.string.wechat_appid));
		// openWXApp returning false shows a toast asking the user to install WeChat; on success
		// bindPageRefresh is stored as true for the binding page to read later.
		if (!api.openWXApp()) {
			ViewUtils.toastOnUI(act, "请先下载微信客户端", Toast.LENGTH_SHORT);
		} else {
			// 标记绑定页需要刷新
			MySharedPreferences.getMySharedPreferences(act).setValue(
					"bindPageRefresh", true);
		}
	}

	@JavascriptInterface
	public void getIncome() {
		// Returns RESULT_OK with bindWechatSuccess true to whichever screen started act for a
		// result, then closes it.
		Intent intent = new Intent();
		intent.putExtra("bindWechatSuccess", true);
		act.setResult(Activity.RESULT_OK, intent);
		act.finish();
	}

	@JavascriptInterface
	public void goChat(final String groupId, final String groupname,
			final String grouplogo) {
		// Runs only after checkAuthority reports true; false ends the call with no feedback.
		CommonUtils.checkAuthority(act, new DataCallBack<Boolean>() {

			@Override
			public void callBack(Boolean aBoolean) {
				if(aBoolean) {
					// Asks the server for the user's standing in groupId, with the public
					// arguments appended.
					String url = String.format("http://app.site.example/group-check?groupid=%s", groupId) + CommonUtils.getPublicArgs(act);
					LogUtils.debug("GROUP_CHECK_URL:" + url);
					OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
						@Override
						public void onFailure(Request request, IOException e) {
							ViewUtils.toastOnUI(act, "数据请求失败，请稍后重试", 0);
						}
						@Override
						public void onResponse(String response) {
							if (TextUtils.isEmpty(response)) {
								ViewUtils.toastOnUI(act, "数据请求失败，请稍后重试", 0);
							} else {
								try {
									JSONObject jo = new JSONObject(response);
									String isGroupUser = jo.optString("isGroupUser");
									String isBlackUser = jo.optString("isKill");
									String joinType = jo.optString("joinType");
									String code = jo.optString("code");
									// An empty code ends silently, and a code other than "1" is
									// ignored as well.
									if (TextUtils.isEmpty(code)) {
										return;
									}
									if ("1".equals(code)) {
										// A user flagged with isKill "1" gets a dialog whose two
										// buttons both just dismiss it.
										if (!TextUtils.isEmpty(isBlackUser) && isBlackUser.equals("1")) {// 属于实时黑名单就直接提示加群失败
											final NiftyDialogBuilder canDialog = CommonUtils.commentNotifyDialog(act, "温馨提示", "您被管理员拉入黑名单，暂时不能加群！", "确定", null, act.getResources().getColor(R.color.gray_text), true, true);
											canDialog.setButton1Click(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													canDialog.dismiss();
												}
											}).setButton2Click(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													canDialog.dismiss();
												}
											}).show();
										} else {
											// Existing members go straight to the group chat.
											if(!TextUtils.isEmpty(isGroupUser) && "1".equals(isGroupUser)) {// 说明是存在于群里的，执行逻辑
												goToChat(groupId, groupname, grouplogo);
											} else {
												// joinType "0", "3" and "4" join without review: the
												// signed-in user is sent as both operator and
												// applicant, and the callback opens the chat and
												// follows the group whatever string the task
												// returns. "1" means closed; any other value, such
												// as "2", opens the join request screen.
												if (joinType.equals("0") || joinType.equals("3") || joinType.equals("4")) {// 免审核
													new AgreeUserInGroupTask(act, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid(), groupId, null, null, new DataCallBack<String>() {
														@Override
														public void callBack(String t) {
															goToChat(groupId, groupname, grouplogo);
															CommonUtils.attentionGroup(act, groupId);
														}
													}).execute();
												} else if (joinType.equals("1")) {// 不开放
													ViewUtils.toastOnUI(act, "此群暂未开放", Toast.LENGTH_SHORT);
												} else {// 其他情况，都走申请入群的方式
													Intent intent = new Intent(act, ApplyAddInGroupActivity.class);
													intent.putExtra("groupid", groupId);
													act.startActivity(intent);
												}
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
		});
	}

	/**
	 * Group chat uses chatType 2, against 1 for private chat, and repeats groupId as groupId,
	 * tx_groupid, hx_groupid and toUser; it reads the signed-in user, so one must exist.
	 */
	public void goToChat(String groupId, String groupname, String grouplogo) {
		Intent intent = new Intent(act, HWChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", groupId);
		intent.putExtra("tx_groupid", groupId);
		intent.putExtra("hx_groupid", groupId);
		// Nickname falls back to username when empty.
		intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2()
				.getNickname()) ? BookApp.getUser_2().getUsername() : BookApp
				.getUser_2().getNickname());
		intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(act));
		intent.putExtra("fromUser", BookApp.getUser_2().getUid());
		intent.putExtra("toNickname", groupname);
		intent.putExtra("toUserlogo", grouplogo);
		intent.putExtra("toUser", groupId);
		intent.putExtra("isfromNotify", false);
		intent.putExtra("msgType", "0");
		act.startActivity(intent);
	}

	/**
	 * Asks for confirmation in a custom dialog; only the confirm button sends the delete request
	 * for id.
	 */
	@JavascriptInterface
	public void liveDel(final String id) {
		final Dialog mCloseVideoDialog = new AlertDialog.Builder(act,
				R.style.MyDialogStyle).create();
		View content = View.inflate(act, R.layout.dialog_close_video_layout,
				null);
		content.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both buttons dismiss the dialog before doing anything else, so it is
						// closed even while the request is still running.
						if (mCloseVideoDialog != null) {
							mCloseVideoDialog.dismiss();
						}
						String url = "http://app.site.example/live-del?"
								+ "&id="
								+ id
								+ CommonUtils.getPublicArgs(act);
						LogUtils.debug("LIVE_DEL_URL:" + url);
						OkHttpClientManager.getInstance().getAsyn(url,
								new OkHttpClientManager.StringCallback() {
									@Override
									public void onFailure(Request request,
											IOException e) {

									}
									@Override
									public void onResponse(String response) {
										// An empty response or a network failure is ignored. Code
										// "1" broadcasts the video-list refresh action and
										// notifies FindFragment observers with true; anything else
										// shows the server's msg.
										if (!TextUtils.isEmpty(response)) {
											try {
												JSONObject jo = new JSONObject(
														response);
												String code = jo
														.optString("code");
												String msg = jo.optString("msg");
												if (!TextUtils.isEmpty(code)
														&& code.equals("1")) {// 删除成功
													BroadcastUtils
															.sendBroadcastReceicer(
																	act,
																	"refresh_my_video_list_page_action");
													ObservableManager
															.newInstance()
															.notify("FindFragment",
																	Boolean.valueOf(true));
												} else {
													ViewUtils
															.toastOnUI(act,
																	msg,
																	Toast.LENGTH_SHORT);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});
					}
				});
		content.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCloseVideoDialog != null) {
							mCloseVideoDialog.dismiss();
						}
					}
				});
		// The content view is set after show(), once the AlertDialog has built its own layout, so
		// the custom view replaces it; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		mCloseVideoDialog.show();
		mCloseVideoDialog.getWindow().setGravity(Gravity.CENTER);
		mCloseVideoDialog.getWindow().setLayout(-1, -2);
		mCloseVideoDialog.getWindow().setContentView(content);
		mCloseVideoDialog.setCanceledOnTouchOutside(true);
		mCloseVideoDialog.setCancelable(true);
	}

	@JavascriptInterface
	public void liveShare(String id) {
		// Records the analytics event before opening the share screen in VIDEO_ZHUBO_TYPE mode.
		MobclickAgent.onEvent(act, "zhibofengmianfenxiang_id");
		Intent intent = new Intent(act, CommonShareActiveActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("shareType", CommonShareActiveActivity.VIDEO_ZHUBO_TYPE);
		act.startActivity(intent);
	}

	@JavascriptInterface
	public void writeShare(String shareType) {
		MobclickAgent.onEvent(act, "centificate_share");
		Intent intent = new Intent(act, CommonShareActiveActivity.class);
		// shareType must be a decimal integer string; Integer.valueOf throws NumberFormatException
		// on anything else.
		intent.putExtra("shareType", Integer.valueOf(shareType));
		act.startActivity(intent);
	}

	@JavascriptInterface
	public void goPosts(String postid) {
		Intent intent = new Intent(act,
				FeedArticleDetailActivity.class);
		// The FeedBean carries only the post id.
		FeedBean fb = new FeedBean();
		fb.setId(postid);
		intent.putExtra("feed", fb);
		act.startActivity(intent);
	}

	@JavascriptInterface
	public void goUserPage(String toUserid) {
		Log.d("xxl", "toUserid======" + toUserid);
		// Unlike goPay, this checks only for a null user before opening the profile with the
		// user's token.
		if (BookApp.getUser_2() == null) {
			CommonUtils.goToLogin(act, "LOGINTAG");
			return;
		}
		CommonUtils.goToUserHomePageActivity(act, toUserid, BookApp.getUser_2()
				.getToken());
	}

	// 打开普通webView页面
	@JavascriptInterface
	public void openUrl(String url,String type){
		Intent intent=new Intent();
		// Only type "1" opens GeneralActivity; null, empty or any other value opens
		// NormalWebViewActivity.
		if(!TextUtils.isEmpty(type)&&type.equals("1")){
			intent.setClass(act,GeneralActivity.class);
		}else{
			intent.setClass(act,NormalWebViewActivity.class);
		}
		intent.putExtra("url",url);
		act.startActivity(intent);
	}

	// 邀请有奖查询
	@JavascriptInterface
	public void goInviteQuery(){
		Intent intent=new Intent();
		intent.setClass(act,InviteActivity.class);
		act.startActivity(intent);
	}

	@JavascriptInterface
	public void goGroup(String groupid){
		Intent intent=new Intent(act,NewGroupHomeActivity.class);
		GroupBean groupInfo = new GroupBean();
		// The same id fills both groupid and id, since the page passes only one value.
		groupInfo.setGroupid(groupid);
		groupInfo.setId(groupid);
		intent.putExtra("groupInfo",groupInfo);
		act.startActivity(intent);
	}

	@JavascriptInterface
	public void goEditorPage(){
		Intent intent = new Intent(act, NewPractitionerActivity.class);
		act.startActivity(intent);
	}

	// 跳转投稿榜
	@JavascriptInterface
	public void goArticleQuery(String sort){
		Intent intent=new Intent();
		// The sort argument is passed on as the "theme" extra.
		intent.putExtra("theme",sort);
		intent.setClass(act,CallForPaperActivity.class);
		act.startActivity(intent);
	}

}
