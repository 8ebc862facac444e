/*
 * The no-argument form uses CommonApp's stored context, so it needs CommonApp.onCreate to have run
 * first.
 */
package com.sellevia.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellevia.base.common.CommonApp;
import com.sellevia.base.common.NetType;

public class NetUtils {

	/** the network of the running application (CommonApp) */
	public static NetType checkNet() {
		return checkNet(CommonApp.applicationContext);
	}

	public static NetType checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No manager, no active network, or a network that is not connected all count as
		// TYPE_NONE. Any connected type other than Wi-Fi is reported as TYPE_MOBILE.
		if (info == null || !info.isConnected()) {
			return NetType.TYPE_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.TYPE_WIFI : NetType.TYPE_MOBILE;
	}
}
