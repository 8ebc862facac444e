/*
 * Fetches chat-server credentials for the user, logs in to the chat server, and reports true or
 * false through a callback. doInBackground performs the GET. When the reply is empty or lacks
 * "code", onPostExecute retries once with a new task that has no dialog. Otherwise it parses the
 * reply through IMControllerUtil and, on code "1", calls loginIM, whose listener closes the dialog
 * and reports the outcome. The callback fires only after a parsed reply, so a failed retry ends
 * without calling back.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.im.IMControllerHelper;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.IMLoginBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

/**
 * 获取本地登录环信的Task,如果获取失败，则请求第二次
 * 
 */
public class LoginHuanXinTask extends EasyTask<Context, Void, String, String> {
	/**
	 * Marks a run that may not retry. It is set on the retry task before execute, and on this task
	 * when it spawns one, so at most two requests are sent.
	 */
	private boolean isSecondTimes;
	/**
	 * 是否显示进度框
	 */
	private boolean showProgress;
	private Context caller;
	private String uid;
	private String token;
	/**
	 * May be null; every use is guarded.
	 */
	private DataCallBack<Boolean> datacallback = null;
	private ProgressDialog pd = null;

	public LoginHuanXinTask(Context caller, String uid, String token, boolean showProgress,
			DataCallBack<Boolean> datacallback) {
		super(caller);
		this.caller = caller;
		this.uid = uid;
		this.token = token;
		this.showProgress = showProgress;
		this.datacallback = datacallback;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			if (pd == null) {
				pd = ViewUtils.progressLoading(caller);
			}
		}
	}

	@Override
	public String doInBackground(Void... params) {
		String url = String.format("http://app.booksite.example/easemob-get_login_user_info?&userid=%s&token=%s", uid, token);
		url += CommonUtils.getPublicArgs(caller);

		String result = HttpHelper.get(url, null);
		LogUtils.debug("IM_LOGIN_INFO_URL requested, result received=" + !TextUtils.isEmpty(result));
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		
		// The dialog is closed before retrying because the retry task is built with showProgress
		// false and shows none of its own.
		if (TextUtils.isEmpty(result)) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
				pd = null;
			}
			if (!isSecondTimes) {
				isSecondTimes = true;
				LoginHuanXinTask retryTask = new LoginHuanXinTask(caller, uid, token, false, datacallback);
				// 重试的任务不再重试
				retryTask.isSecondTimes = true;
				retryTask.execute();
			}
			return;
		}
		// A non-empty reply that does not mention "code" is treated like an empty one and takes
		// the same single retry.
		if (!result.contains("code")) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
				pd = null;
			}
			if (!isSecondTimes) {
				isSecondTimes = true;
				LoginHuanXinTask retryTask = new LoginHuanXinTask(caller, uid, token, false, datacallback);
				retryTask.isSecondTimes = true;
				retryTask.execute();
			}
			return;
		}
		IMLoginBean loginBean = IMControllerUtil.getInstance().parseJson(result);
		String code = loginBean.getCode();
		String txUsername = loginBean.getTxUsername();
		String txPassword = loginBean.getTxPassword();
		try {
			if (!TextUtils.isEmpty(code) && code.equals("1")) {
				// 如果关于获取环信相关数据的接口成功了，则进行聊天服务器登录
				IMControllerUtil.getInstance().loginIM(txUsername, txPassword, new IMControllerHelper.LoginSuccessListener() {
					
					@Override
					public void onSuccessed() {
						LogUtils.debug("IM Server login onSuccessed");
						
						if (datacallback != null) {
							if (pd != null && pd.isShowing()) {
								pd.cancel();
								pd = null;
							}
							datacallback.callBack(true);
						}
					}
					
					@Override
					public void onFailed(final int code, final String message) {
						LogUtils.debug("onFailed code = " + code + "||message=" + message);
						// The toast shows the message followed by the code; for example, message
						// "timeout" and code 3 give "timeout,3". The cast requires caller to be an
						// Activity.
						ViewUtils.toastOnUI((Activity)caller, message + "," + code, Toast.LENGTH_SHORT);
						//清空在线账号信息保存
						LocalStore.setUserSig(caller, null);
						if (pd != null && pd.isShowing()) {
							pd.cancel();
							pd = null;
						}
						if (datacallback != null) {
							datacallback.callBack(false);
						}
					}
				});
			} else {
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				if (datacallback != null) {
					datacallback.callBack(false);
				}
			}
		} catch (Exception e) {
			// An exception here clears the stored user sig in the same way onFailed does.
			LogUtils.error("login im server exception", e);
			LocalStore.setUserSig(caller, null);
		}
	}
}
