/*
 * Collects a name and password, hands them to a background LoginThread, and reacts to the result
 * codes that thread posts to the handler. On code 1 it refreshes the stored user profile on a
 * worker thread, may reset a per-user share-task entry, then logs out of and back into the IM
 * service; only when that IM login reports true does it open MainActivity and finish. Every other
 * code dismisses the progress dialog and shows a toast. The author-authentication row routes to a
 * result or introduction screen using a UserBean read from shared preferences in onCreate.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.JsonToBean;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.Util;
import com.sellevia.com.fragment.ChatContactFragment;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.threads.LoginThread;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText loginNameEdit, passwordEdit;
	private Button loginBtn;
	private ImageView backBtn;
	/**
	 * Trimmed values from the most recent login tap; they are passed to LoginThread when it is
	 * created.
	 */
	private String name, password;
	/**
	 * Created in onClick just before the thread starts, so every handler branch can dismiss it.
	 */
	private ProgressDialog progress;
	private LoginThread loginThread;
	private RelativeLayout mainlayout;
	private RelativeLayout topLayout;
	private static String TAG = "LoginActivity";
	private String tag;
	private View line2, line1;

	/**
	 * 作者认证功能
	 */
	private LinearLayout approveLayout;
	/**
	 * Parsed from the "sliding_info" preference; stays null when that preference is empty, which
	 * sends the authentication tap to the introduction or authentication screen.
	 */
	private UserBean mUserBean;

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs on the UI thread and can touch views and toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 is the only branch that continues the login; it assumes BookApp.getUser_2()
			// already holds the user, since uid and token are read from it.
			case 1: {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				//拿到当前用户弹出的时候 就去重新获取用户的信息
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the UI thread because the profile fetch is synchronous network
						// work.
						JSONObject json = HttpImpl.syncUserInfo(LoginActivity.this, BookApp.getUser_2().getUid(),BookApp.getUser_2().getToken());
						User user = JsonToBean.JsonToUser(json);
						if (user != null) {
							// The logo is stored under "logo_" plus the uid, e.g. uid 42 gives
							// "logo_42".
							MySharedPreferences.getMySharedPreferences(LoginActivity.this.getApplicationContext()).setValue("logo_" + BookApp.getUser_2().getUid(), user.getLogo());
							user.setLogo(user.getLogo());
							// The fetched user gets the current token before it replaces the app
							// user, so later calls still carry the session token.
							user.setToken(BookApp.getUser_2().getToken());
							BookApp.setUser(user);
						}
					}
				}).start();

				//如果是新用户进行登录 那么立即之前保存的 share任务信息清除掉
				if (BookApp.getUser_2()!=null) {
					// A missing count defaults to 0, and 0 resets the uid's share-task entry to an
					// empty string.
					int showDialogCount=MySharedPreferences.getMySharedPreferences(LoginActivity.this).getValue(BookApp.getUser_2().getUid()+"_show_share_dialog_count_key", 0);
					if (showDialogCount==0) {
						MySharedPreferences.getMySharedPreferences(LoginActivity.this).setValue(BookApp.getUser_2().getUid()+"_share_task_key", "");
					}
					// Both callbacks call loginTXIM, so an IM login follows whether or not the
					// logout succeeds.
					TIMManager.getInstance().logout(new TIMCallBack() {
						@Override
						public void onError(int i, String s) {
							LogUtils.debug("logout failed. code:"+i+",msg:"+s);
							loginTXIM();
						}

						@Override
						public void onSuccess() {
							loginTXIM();
						}
					});
				}
				break;
			}
				case 2: {
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					Toast.makeText(LoginActivity.this, "用户名不存在！", 0)
							.show();
					break;
				}
				case 3: {
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					Toast.makeText(LoginActivity.this, "用户名或密码错误！", 0)
							.show();
					break;
				}
				case 4: {
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					Toast.makeText(LoginActivity.this, "登录异常，请稍后再试！", 0)
							.show();
					break;
				}
				case 5: {
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					Toast.makeText(LoginActivity.this, "网络连接错误，请稍后再试！", 0)
							.show();
					break;
				}
				default: {
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					// Any other code must carry a String in msg.obj; the cast throws otherwise.
					Toast.makeText(LoginActivity.this, (String) msg.obj, 0)
							.show();
					break;
				}
			}
		}
	};

	//登录腾讯IM
	private void loginTXIM() {
		// Only a true callback moves on; on false nothing happens here and the user stays on the
		// login screen.
		IMControllerUtil.getInstance().loginTencentIMService(
				LoginActivity.this,
				BookApp.getUser_2().getUid(),
				BookApp.getUser_2().getToken(),
				false,
				new DataCallBack<Boolean>() {
					@Override
					public void callBack(Boolean aBoolean ) {
						if(aBoolean){
							CommonUtils.cancelProgressDialog(progress);
							// Stored chat contacts are cleared before the main screen opens.
							ChatContactFragment.deleteAllContatcs(LoginActivity.this);
							try {
								// Thread.sleep is static, so this pauses the thread running the
								// callback for 200 ms before the user type and login type are
								// written.
								Thread loginThread = new Thread();
								loginThread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Records user type "2" under the uid plus "_usertype", e.g.
							// "42_usertype".
							MySharedPreferences.getMySharedPreferences(LoginActivity.this).setValue(BookApp.getUser_2().getUid()+"_usertype", "2");
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							LocalStore.setLoginType(LoginActivity.this.getApplicationContext(), 0);
							startActivity(intent);
							// Finishing removes the login screen from the back stack behind
							// MainActivity.
							LoginActivity.this.finish();
						}
					}
				}
		);
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.activity_login_layout;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy so the two stay paired.
		CloseActivity.add(this);
		// initView must run first: setTopBar and the keyboard call both use views it looks up.
		initView(); // 初始化界面和控件
		setTopBar(); // 设置布局，位置属性
		tag = getIntent().getStringExtra("Tag");
		Util.showSoftKeyBoard(this, loginNameEdit); // 软键盘弹出
		doAuthentication();
	}

	private void doAuthentication() {

		// A null default means TextUtils.isEmpty treats a missing preference like an empty one.
		String userInfo = MySharedPreferences.getMySharedPreferences(this).getValue("sliding_info", null);
		if (!TextUtils.isEmpty(userInfo)) {
			mUserBean = JsonUtils.fromJson(userInfo, UserBean.class);
		}

	}

	/** 界面设计和初始化 **/
	private void initView() {
		approveLayout = (LinearLayout) findViewById(R.id.approve_layout);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		View view= findViewById(R.id.line);
		view.setVisibility(View.GONE);
		topLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		loginNameEdit = (EditText) findViewById(R.id.name_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);

		loginBtn = (Button) findViewById(R.id.loginBtn);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		loginBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		approveLayout.setOnClickListener(this);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line1);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line2);
	}

	/** 设置顶部栏，返回按钮，标题 **/
	private void setTopBar() {
		backBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back: {
			finish();
			break;
		}
		case R.id.loginBtn: {
			// With no network no thread is started and no dialog is shown.
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
			}else{
				name = loginNameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				// The name is checked first, so with both fields empty only the name field shakes.
				if (TextUtils.isEmpty(name)) {
					Util.shakeAnimation(this, loginNameEdit);// 抖动
				} else if (TextUtils.isEmpty(password)) {
					Util.shakeAnimation(this, passwordEdit);// 抖动
				} else {
					// 登陆需要发送的登陆用户信息
					progress = ViewUtils.progressLoading(LoginActivity.this, "正在登录中...");
					loginThread = new LoginThread(LoginActivity.this, name, password, handler);
					loginThread.start();
				}
			}
			break;
		}
		case R.id.approve_layout:
			// Routing after the check passes: status "1" opens the result screen as authenticated,
			// "3" opens it as failed; any other status, an empty status or no cached author info
			// opens the introduction unless "hide_author_info" is true, then the authentication
			// form. For example, status "2" with the flag unset opens the introduction.
			CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						Intent intent = new Intent();
						if (mUserBean != null && mUserBean.getAuthorInfo() != null) {
							if (!TextUtils.isEmpty(mUserBean.getAuthorInfo().getStatus())) {
								if (mUserBean.getAuthorInfo().getStatus().equals("1")) {
									intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
									intent.setClass(LoginActivity.this, AuthenticationResultActivity.class);
									intent.putExtra("userType","2");
								} else if (mUserBean.getAuthorInfo().getStatus().equals("3")) {
									intent.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION_FAILED);
									intent.setClass(LoginActivity.this, AuthenticationResultActivity.class);
									intent.putExtra("userType","2");
								} else {
									if (!MySharedPreferences.getMySharedPreferences(LoginActivity.this).getValue("hide_author_info", false)) {
										intent.setClass(LoginActivity.this, AuthorAuthenticationIntroduceActivity.class);
									} else {
										intent.setClass(LoginActivity.this, AuthorAuthenticationActivity.class);
									}
								}
								startActivity(intent);

							} else {
								if (!MySharedPreferences.getMySharedPreferences(LoginActivity.this).getValue("hide_author_info", false)) {
									intent.setClass(LoginActivity.this, AuthorAuthenticationIntroduceActivity.class);
								} else {
									intent.setClass(LoginActivity.this, AuthorAuthenticationActivity.class);
								}
								startActivity(intent);
							}
						} else {
							if (!MySharedPreferences.getMySharedPreferences(LoginActivity.this).getValue("hide_author_info", false)) {
								intent.setClass(LoginActivity.this, AuthorAuthenticationIntroduceActivity.class);
							} else {
								intent.setClass(LoginActivity.this, AuthorAuthenticationActivity.class);
							}
							startActivity(intent);
						}

					}
				}
			});
			break;

		default:
			break;
		}
	}
}
