/*
 * run sends the install report on this thread, off the main thread: user id, device IMEI, model,
 * version code, app type and platform go to HttpImpl.sendPhoneInfoInstall. Only a true result sets
 * the activation flag in LocalStore.
 */
package com.sellevia.com.threads;

import android.app.Activity;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.PhoneInfo;
import com.sellevia.com.http.HttpImpl;

/**
 * Reports the first start of this install (stat-installed) once: on success the install counts as activated.
 */
public class SendInstallInfo extends Thread {

	private Activity act;

	public SendInstallInfo(Activity act) {
		super();
		this.act = act;
	}

	@Override
	public void run() {
		// With nobody signed in, the report carries uid "0".
		String uid = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : "0";
		String otherinfo = PhoneInfo.getModel();
		boolean sent = HttpImpl.sendPhoneInfoInstall(act, "install", PhoneInfo.getImei(act), "", otherinfo, String.valueOf(PhoneInfo.getCurrentVersion()),
				act.getResources().getString(R.string.apptype), "android", "", uid);
		if (sent) {
			LocalStore.setActivate(act, true);
		}
	}
}
