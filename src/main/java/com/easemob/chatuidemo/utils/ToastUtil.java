/*
 * One toast is shared by every instance for the whole process, so repeated calls change the text
 * on screen rather than stacking toasts.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short text toasts that replace each other: a new text goes into the toast still showing instead
 * of queueing behind it.
 */
public class ToastUtil {

	private static Toast toast;

	public void showTextToast(String msg, Context context) {
		if (toast == null) {
			// The toast is built on the application context, so the kept toast does not hold the
			// calling screen.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
