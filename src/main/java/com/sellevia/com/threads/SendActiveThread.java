/*
 * Gathers device, app and user details on a background thread and sends them as one parameter map
 * to HttpImpl.sendActiveCount. The context is cast to Activity for the screen size, so it must be
 * one. The uid falls back to "0" when no user is logged in. The token is computed locally from
 * that uid.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.content.Context;

import com.sellevia.base.util.PhoneUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.PhoneInfo;
import com.sellevia.com.common.Util;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.SIMCardInfo;

import java.util.HashMap;
import java.util.Map;

public class SendActiveThread extends Thread {

	private Context context;

	public SendActiveThread(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		String imei = PhoneInfo.getImei(context);
		String model = PhoneInfo.getModel();
		String screenpix = DisplayUtil.getScreenPix((Activity)context);
		// Also sent a second time under the key "v".
		String versionCode = PhoneInfo.getCurrentVersion() + "";
		String apptype = context.getResources().getString(R.string.apptype);
		String clienttype = "android";
		String uid = "0";
		if (BookApp.getUser_2() != null) {
			uid = BookApp.getUser_2().getUid();
		}
		// The token is the first 10 characters of the MD5 of the uid followed by a fixed string.
		// It changes whenever uid changes, including the "0" fallback.
		String token = Util.md5(uid + "TOKEN_SALT_PLACEHOLDER").substring(0, 10);

		String srcid = CommonUtils.getUmengChannel();
		String systemRelease = Util.getSystemRelease();
		// Computed the same way as screenpix, so both keys carry the same value.
		String pix = DisplayUtil.getScreenPix((Activity) context);
		String op = SIMCardInfo.getSIMOperator(context);
		String active_code = LocalStore.getActivateCode(context);
		String mac_address = PhoneUtils.getMacAddress(context);
		String versionname = CommonUtils.getAppVersionName(context);
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("screenpix", screenpix);
		paras.put("model", model);
		paras.put("imei", imei);
		paras.put("srcid", srcid);
		paras.put("versioncode", versionCode);
		paras.put("pt", apptype);
		paras.put("ct", clienttype);
		// articleid is always put with a null value.
		paras.put("articleid", null);
		paras.put("uid", uid);
		paras.put("token", token);
		paras.put("system_release", systemRelease);
		paras.put("pix", pix);
		paras.put("op", op);
		paras.put("active_code", active_code);
		paras.put("mac_address", mac_address);
		paras.put("versionname", versionname);
		paras.put("v", versionCode);
		HttpImpl.sendActiveCount(paras);

	}
}
