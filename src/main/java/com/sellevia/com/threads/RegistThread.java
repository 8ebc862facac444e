/*
 * Registers a user on its own thread and reports the outcome through the given Handler. An empty
 * message 0 means failure and 1 means success. A failure with a server message instead posts a
 * toast and closes the progress dialog. The context must be an Activity, because it is cast to one
 * for the request and the toast. On success, the returned user becomes the app's current user and
 * the login status is saved before message 1 is sent.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.JsonToBean;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 用户注册
 * 
 */
public class RegistThread extends Thread {
	private String username;
	private String passwdhash;
	private String mobile;
	private Handler handler;
	private Context context;
	private String nickname;
	ProgressDialog progress;
	
	public RegistThread(Context context, String username, String passwdhash,
			String mobile, Handler handler, String nickname, ProgressDialog progress) {
		
		this.username = username;
		this.passwdhash = passwdhash;
		this.mobile = mobile;
		this.handler = handler;
		this.context = context;
		this.nickname = nickname;
		this.progress = progress;
	}

	@Override
	public void run() {

		// Blocking network call. Its null return is treated the same as an unparsable reply:
		// message 0.
		JSONObject obj = HttpImpl.regist((Activity) context, username,
				passwdhash, mobile, nickname);
		if (obj == null) {
			handler.sendEmptyMessage(0);
		} else {
			LogUtils.debug("Regist = " + obj.toString());
			User loginInfo = JsonToBean.JsonToUser(obj); // 转换为bean
			if (loginInfo != null) {
				String code = loginInfo.getCode();
				final String msg = loginInfo.getContent();
				// Any code other than "1" is a failure. When the server supplies text, that text
				// is shown instead of sending message 0.
				if (!code.equals("1")) {
					if (!TextUtils.isEmpty(msg)) {
						// The runnable runs on the Handler's thread. Cancelling there dismisses
						// the dialog, and clearing the field stops a second cancel.
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								if (progress != null && progress.isShowing()){
									progress.cancel();
									progress = null;
								} 
								ViewUtils.toastOnUI((Activity) context, msg,
										Toast.LENGTH_SHORT);
							}
						});
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					// The user and login status are stored before message 1 is sent, so the
					// receiver can already read them.
					BookApp.setUser(loginInfo);
					CommonUtils.saveLoginStatus(context, loginInfo.getUid(), Constants.LoginType.def);
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
