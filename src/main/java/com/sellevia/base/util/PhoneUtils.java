/*
 * Device identity helpers that never return null: each failed lookup falls back to another source
 * or ends in an empty string.
 */
package com.sellevia.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {

	/** the device id (IMEI); where the system gives none, the Android id; else "" */
	public static String getPhoneImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			LogUtils.debug("getPhoneImei: " + e.getMessage());
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The settings lookup can itself give null, so "" is the last fallback.
		return id == null ? "" : id;
	}

	/** the Wi-Fi MAC address, or "" */
	public static String getMacAddress(Context context) {
		// Any null step ends in "": no manager, no connection info, or no address.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
