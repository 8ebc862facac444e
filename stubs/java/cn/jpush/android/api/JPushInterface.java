// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not served by Maven Central): the push service
// is not rebuilt. init and setDebugMode do nothing; the device gets no registration id ("") unless a test sets one.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Test hook: the registration id the push service gave this device ("" none yet). */
	public static String registrationId = "";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}
}
