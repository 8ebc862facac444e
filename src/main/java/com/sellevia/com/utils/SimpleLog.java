package com.sellevia.com.utils;

import android.util.Log;

public class SimpleLog {
	public static boolean on = false;

	/**
	 * 输出日志文件根据Log.D
	 * @param tag
	 * @param msg
	 */
	public static void Log(String tag, String msg) {
		// Off by default. Set on to true to send messages to Log.d.
		if (on) {
			Log.d(tag, msg);
		}
	}
}
