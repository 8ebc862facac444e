/*
 * Each method forwards to PhoneUtils or CommonUtils and adds nothing. getCurrentVersion takes no
 * Context because it uses CommonApp.applicationContext, which must be set before it is called.
 */
package com.sellevia.com.common;

import android.content.Context;

import com.sellevia.base.common.CommonApp;
import com.sellevia.base.util.PhoneUtils;
import com.sellevia.com.utils.CommonUtils;

/**
 * Facts about the phone and the installed app that the statistics calls send.
 */
public class PhoneInfo {

	public static String getImei(Context context) {
		return PhoneUtils.getPhoneImei(context);
	}

	public static String getModel() {
		return PhoneUtils.getPhoneModel();
	}

	/** the version code of the running app */
	public static int getCurrentVersion() {
		return CommonUtils.getAppVersionCode(CommonApp.applicationContext);
	}
}
