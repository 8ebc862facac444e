// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not served by Maven Central): the push service
// is not rebuilt. init and setDebugMode do nothing; the device never gets a registration id ("").
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
