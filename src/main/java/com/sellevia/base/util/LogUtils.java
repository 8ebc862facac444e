/*
 * Thin wrappers over android.util.Log under one tag. String.valueOf lets a null message print as
 * "null" instead of throwing.
 */
package com.sellevia.base.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "sellevia";

	/** The session token of a logged request url is masked, as the url logs of HWChatActivity and MyGroupActivity do. */
	public static void debug(String msg) {
		// For example, "a?token=xyz&p=1" is logged as "a?token=***&p=1".
		Log.d(TAG, String.valueOf(msg).replaceAll("token=[^&]*", "token=***"));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}
}
