package com.sellevia.com.common;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * Small device helpers shared by the screens.
 */
public class Util {

	/** The platform's API level, e.g. 21 on Android 5.0. */
	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** Frees a bitmap's pixels; null or already recycled bitmaps are left alone. */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
