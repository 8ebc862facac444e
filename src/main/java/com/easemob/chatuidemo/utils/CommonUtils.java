/*
 * Answers whether external storage is currently mounted for reading and writing.
 */
package com.easemob.chatuidemo.utils;

import android.os.Environment;

/**
 * Device checks of the chat.
 */
public class CommonUtils {

	/** true when external storage is mounted (pictures and voice are recorded there) */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
