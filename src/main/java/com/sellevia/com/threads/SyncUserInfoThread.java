/*
 * Fetches user info on a background thread, stores it in userinfo before posting, then sends the
 * handler 1 when its code is "1" and 0 otherwise, including a null result, so the handler can read
 * the field.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.os.Handler;

import com.sellevia.com.beans.UserCenterNewbean;
import com.sellevia.com.http.HttpImpl;

public class SyncUserInfoThread extends Thread {

	private Activity act;
	private Handler handler;
	private String uid;
	private String token;
	public UserCenterNewbean userinfo;
	public SyncUserInfoThread(Activity act,Handler handler,String uid,String token) {
		this.act=act;
		this.handler=handler;
		this.uid=uid;
		this.token=token;
	}

	@Override
	public void run() {
		userinfo=HttpImpl.syncUserInfoNew(act, uid,token);
		if (userinfo==null) {
			handler.sendEmptyMessage(0);
		}else if (userinfo!=null &userinfo.getCode().equals("1")) {
			handler.sendEmptyMessage(1);
		}else {
			handler.sendEmptyMessage(0);
		}
	}
	
}
