/*
 * Signs a user in through WeChat, QQ or Sina Weibo with ShareSDK, trades the platform profile for
 * an app account, then logs into Tencent IM and opens MainActivity. login picks the platform from
 * loginType and asks for the user's info. The ShareSDK callbacks forward the result to handler on
 * the main looper, so handleMessage can show toasts and, on success, call the app's login URL. The
 * server reply stores the uid, token and login type, sets the app user and posts message 1 to
 * thirdHandler, which runs the post-login steps. Call setLoginType, and setOnLoginListener with a
 * listener that returns true, before login, or no server login takes place.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.Util;
import com.sellevia.com.fragment.ChatContactFragment;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.listener.OnLoginListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.PostUsericonTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatfomLogin implements Handler.Callback, PlatformActionListener {

	private static final int MSG_SMSSDK_CALLBACK = 1;
	/**
	 * Message codes passed from the ShareSDK callbacks to handleMessage; only cancel, error and
	 * complete are sent there.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Set by login from loginType; it stays null for any type other than 1 to 3, so login then
	 * does nothing.
	 */
	private String platformName;
	private Handler handler;
	/**
	 * Created once and reused by later login calls; each ShareSDK callback dismisses it.
	 */
	private ProgressDialog pd;
	private OnLoginListener signupListener;

	private Context context;
	/**
	 * Selects the platform, the login URL, the id parameter name and the stored login type (1
	 * WeChat, 2 QQ, 3 Sina Weibo).
	 */
	private int loginType;
	/**
	 * Guard so each message-1 run calls loginTXIM only once, although three paths may try to call
	 * it.
	 */
	private boolean isLogout = false;

	/**
	 * Relaxes StrictMode on the constructing thread. The handler is bound to the main looper, so
	 * ShareSDK callbacks from other threads are handled where Toast can be shown.
	 */
	public ThirdPlatfomLogin() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public void setOnLoginListener(OnLoginListener listener) {
		this.signupListener = listener;
	}

	/**
	 * 1:微信 2:qq 3:新浪
	 * */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * 登录TXIM内部服务
	 */
	private void loginTXIM() {
		// Reads the uid and token that BookApp.setUser stored before message 1 was sent. On
		// success it starts MainActivity with NEW_TASK, because context is the application context
		// and not an activity.
		IMControllerUtil.getInstance().loginTencentIMService(context, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), false, new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean aBoolean) {
				if (aBoolean) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}

	public void login(Context context) {
		// Keeps the application context; the progress dialog below is built from the caller's
		// context parameter, not from this field.
		this.context = context.getApplicationContext();
		if (loginType == 1) {
			platformName = Wechat.NAME;
		} else if (loginType == 2) {
			platformName = QQ.NAME;
		} else if (loginType == 3) {
			platformName = SinaWeibo.NAME;
		}

		if (platformName != null) {
			if (pd == null) {
				pd = ViewUtils.progressLoading(context);
			} 
			initSDK(context);
			Platform platform = ShareSDK.getPlatform(platformName);
			authorize(platform);
		}
	}

	private void authorize(final Platform plat) {
		if (plat == null) {
			return;
		}

		// Drops any stored authorization so the user is asked again. showUser(null) fetches the
		// current user, which reports ACTION_USER_INFOR to the callbacks.
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}
		plat.SSOSetting(false);
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Callbacks may come on a ShareSDK thread; the platform name and result map travel to
		// handleMessage in msg.obj.
		CommonUtils.cancelProgressDialog(pd);
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		CommonUtils.cancelProgressDialog(pd);
		if (action == Platform.ACTION_USER_INFOR) {
			// Removes the account so the next attempt starts a fresh authorization.
			platform.removeAccount(true);
			Message msg = new Message();
			msg.obj = t;
			msg.what = MSG_AUTH_ERROR;
			msg.arg2 = action;
			handler.sendMessage(msg);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		CommonUtils.cancelProgressDialog(pd);
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_CANCEL;
			msg.arg2 = action;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that built this
	 * object. Only what == 1 is handled; the codes 2 to 4 sent from onResponse have no case.
	 */
	private Handler thirdHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int showShareDialogCount = MySharedPreferences.getMySharedPreferences(context).getValue(
						BookApp.getUser_2().getUid() + "_show_share_dialog_count_key", 0);
				// A stored count of 0 for this uid clears the uid's share task entry.
				if (showShareDialogCount == 0) {
					MySharedPreferences.getMySharedPreferences(context).setValue(
							BookApp.getUser_2().getUid() + "_share_task_key", "");
				}

				ChatContactFragment.deleteAllContatcs(context);
				String recommendCach = MySharedPreferences.getMySharedPreferences(context).getValue("recommend_key", null);
				if(!TextUtils.isEmpty(recommendCach)){
					// Follows every cached recommended user in one call; for example, beans with
					// ids 7 and 9 send the array [7,9].
					List<UserBean> mRecommendList = JsonUtils.fromJson(recommendCach,
							new TypeToken<List<UserBean>>() {}.getType());
					JSONArray ja = new JSONArray();
					for(UserBean u: mRecommendList){
						ja.put(u.getUserid());
					}
					if(ja.length() > 0){
						CommonUtils.fllowRecommendUser(context, ja.toString(), false, null);
					}
				}
				String recommendSingleCach = MySharedPreferences.getMySharedPreferences(context).getValue("recommend_single_key", null);
				if(!TextUtils.isEmpty(recommendSingleCach)){
					JSONArray ja = new JSONArray();
					ja.put(recommendSingleCach);
					if(ja.length() > 0){
						CommonUtils.fllowRecommendUser(context, ja.toString(), false, null);
					}
				}

				// Records the login type again; values outside 1 to 3 store nothing.
				if (loginType == 1) {
					LocalStore.setLoginType(context, 1);
				} else if (loginType == 2) {
					LocalStore.setLoginType(context, 2);
				} else if (loginType == 3) {
					LocalStore.setLoginType(context, 3);
				}
				// 登出腾讯IM
				isLogout = false;
				// Logs out of IM, then logs in once. isLogout was reset above, so whichever comes
				// first, the logout callback or the direct call below, runs loginTXIM and the
				// other path skips it.
				TIMManager.getInstance().logout(new TIMCallBack() {
					@Override
					public void onError(int i, String s) {
						LogUtils.debug("logout failed. code:" + i + ",msg:" + s);
						if (!isLogout) {
							isLogout = true;
							loginTXIM();
						}
					}

					@Override
					public void onSuccess() {
						LogUtils.debug("IM logout");
						if (!isLogout) {
							isLogout = true;
							loginTXIM();
						}
					}
				});
				// 登出回调尚未到达时先登录一次
				if (!isLogout) {
					isLogout = true;
					loginTXIM();
				}
				break;
			}
		};
	};

	/**
	 * Returns false, so Handler's own handleMessage is also called after this one.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 取消授权
			Toast.makeText(context, "授权已取消", 0).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Throwable t = (Throwable) msg.obj;
			// 授权失败
			Toast.makeText(context, "授权失败author error:" + t.getMessage(), 0).show();
			t.printStackTrace();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(context, "授权成功", 0).show();
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// The listener acts as a gate: the server login runs only when it exists and onSignin
			// returns true.
			if (signupListener != null
					&& signupListener.onSignin(platform, res)) {

				Platform plat = ShareSDK.getPlatform(context, platform);
				// 授权成功
				String genderString = plat.getDb().getUserGender();
				int gender = 0;
				String username = plat.getDb().getUserName();
				String openId = plat.getDb().getUserId();
				String profileUrl = plat.getDb().getUserIcon();
				// "m" maps to 0 and any other non-null value maps to 1; a null gender stays 0.
				if (null != genderString) {
					if (genderString.equals("m")) {
						gender = 0;
					} else {
						gender = 1;
					}
				}

				// The sign parameter is the MD5 of openId followed by a fixed suffix.
				String token = Util.md5(openId + "TOKEN_SALT_PLACEHOLDER");
				String loginUrl = null;
				
				String mOpenId = null;
				String mUnionId = "";
				// WeChat expects res to contain unionid. QQ replaces the avatar with res's
				// figureurl_qq_2. For Sina, unionid is sent empty.
				if (loginType == 1) {
					loginUrl = "http://api.example/login-weixin?";
					mOpenId = "wxid";
					mUnionId = res.get("unionid").toString();
				} else if (loginType == 2) {
					loginUrl = "http://api.example/login-qq?";
					mOpenId = "qqid";
					profileUrl = res.get("figureurl_qq_2").toString();
				} else if (loginType == 3) {
					loginUrl = "http://api.example/login-sina?";
					mOpenId = "sinaid";
				}
				String url = null;
				
				try {
					// loginUrl ends in "?", so the query begins "?&profileImage=". Only the
					// nickname is URL-encoded; for example, "A B" becomes nickname=A+B. The public
					// args from CommonUtils are appended last.
					url = loginUrl
							+ "&"
							+ "profileImage"
							+ "="
							+ profileUrl
							+ "&"
							+ "nickname"
							+ "="
							+ URLEncoder.encode(username, "UTF-8")
							+ "&"
							+ mOpenId
							+ "="
							+ openId
							+ "&"
							+ "unionid" + "=" + mUnionId
							+ "&" + "gender" + "=" + gender
							+ "&aboutMe=&birthday=&sign=" + token
							+ CommonUtils.getPublicArgs(context);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}


				LogUtils.debug("THIRD_LOGIN_URL =" + loginUrl);

				final String finalProfileUrl = profileUrl;
				// Asynchronous GET; profileUrl is copied into a final local so the anonymous
				// callback can capture it.
				OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {

					}

					@Override
					public void onResponse(String response) {
						LogUtils.debug("THIRD_LOGIN_URL response received");
						if (!TextUtils.isEmpty(response)) {

							User user = new User();
							try {
								// token and code are read with getString, so a reply without them
								// throws JSONException and is only logged. The uid and token are
								// saved before the code is checked.
								JSONObject jo = new JSONObject(response);
								String userid = jo.optString("userid");
								String token = jo.getString("token");
								String username = jo.optString("username");
								String nickname = jo.optString("nickname");
								LocalStore.setLastUid(context, userid);// 保存uid
								LocalStore.setLastToken(context, token);
								user.setUid(userid);
								user.setCode(jo.getString("code"));
								user.setToken(token);
								user.setExpireTime(jo.optString("expireTime"));
								// Only the success code stores the login type and app_type and
								// sets the app user.
								if(jo.getString("code").equals(User.LOGIN_SUCCESS)){

									if(loginType == 1){
										LocalStore.setLoginType(context,1);
										MySharedPreferences.getMySharedPreferences(context).setValue("app_type", "1");
									}else if(loginType == 2){
										LocalStore.setLoginType(context,2);
										MySharedPreferences.getMySharedPreferences(context).setValue("app_type", "2");
									} else if(loginType == 3){
										LocalStore.setLoginType(context, 3);
										MySharedPreferences.getMySharedPreferences(context).setValue("app_type", "3");
									}

									if (finalProfileUrl != null) {
										String fileName = userid + "_kiraicon.jpg";
										File f = new File(Constants.TWOCLOO_USER_ICON_IMGCACHE);
										if (!f.exists()) {
											f.mkdirs();
										}

										// On a first login the avatar is downloaded synchronously,
										// saved as a JPEG named uid_kiraicon.jpg in the icon cache
										// and uploaded with PostUsericonTask. Otherwise only the
										// logo URL is set.
										if(!TextUtils.isEmpty(jo.optString("isFirstLogin")) && "1".equals(jo.optString("isFirstLogin"))){
											user.setUsername(username);
											user.setNickname(nickname);
											user.setLogo(finalProfileUrl);
											BookApp.setUser(user);
											Bitmap bitmap = downLoadImage(finalProfileUrl);
											File iconFile = savePhotoToSd(bitmap,
													Constants.TWOCLOO_USER_ICON_IMGCACHE, fileName);
											new PostUsericonTask(context, userid, token, iconFile, false).execute();
										}else{
											user.setNickname(nickname);
											user.setUsername(username);
											user.setLogo(finalProfileUrl);
											BookApp.setUser(user);
										}
									} else {
										user.setUsername(username);
										user.setNickname(nickname);
										// With no profile URL, the previous user's logo is carried
										// over to the new User.
										user.setLogo(BookApp.getUser_2().getLogo());
										BookApp.setUser(user);
									}

									// Triggers the post-login steps in thirdHandler, case 1.
									thirdHandler.sendEmptyMessage(1);
								}else if("2".equals(user.getCode())){
									thirdHandler.sendEmptyMessage(2);
								}else if("3".equals(user.getCode())){
									thirdHandler.sendEmptyMessage(3);
								}else if("4".equals(user.getCode())){
									thirdHandler.sendEmptyMessage(4);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
			break;
		}
		return false;
	}

	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}

	/**
	 * Synchronous GET decoded straight from the response stream; returns null on IOException.
	 */
	private Bitmap downLoadImage(String url) {
		Bitmap bitmap = null;
		try {
			OkHttpClient client = new OkHttpClient();
			com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(url).build();
			Response resp = client.newCall(request).execute();
			InputStream input = resp.body().byteStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Creates the folder if needed and writes the bitmap as a JPEG at quality 100. It returns null
	 * only when bitmap is null; if the write fails, the File is still returned.
	 */
	public File savePhotoToSd(Bitmap bitmap, String filePath, String filename) {
		File iconFile = null;
		if (bitmap != null) {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			iconFile = new File(file, filename);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(iconFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iconFile;
	}
}
