/*
 * Fetches user-center data for the given login type on a background thread and stores it in
 * userinfo before signalling the handler: 0 for a null result, 10 for code "1", 4000 for code "4".
 * Any other code posts no message, so callers get no signal then.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.os.Handler;

import com.sellevia.com.beans.UserCenterNewbean;
import com.sellevia.com.http.HttpImpl;

public class UserInfoNewThread extends Thread {

	private Activity act;
	private Handler handler;
	private String uid;
	private String token;
	private int loginType;
	public UserCenterNewbean userinfo;

	public UserInfoNewThread(Activity act, Handler handler, String uid,
			String token, int loginType) {
		this.act = act;
		this.handler = handler;
		this.uid = uid;
		this.token = token;
		this.loginType = loginType;
	}

	@Override
	public void run() {
		userinfo = HttpImpl.getUsercenterdatas(act, uid, token, loginType);
		if (userinfo == null) {
			handler.sendEmptyMessage(0);
		} else if (userinfo != null) {
			if (userinfo.getCode().equals("1")) {
				handler.sendEmptyMessage(10);
			} else if (userinfo.getCode().equals("4")) {
				handler.sendEmptyMessage(4000);
			}
		}
	}

}
