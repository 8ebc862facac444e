/*
 * Stateless static helpers for the screens: platform and version strings, bitmap recycling, saving
 * and center-cropping bitmaps as JPEG files, soft keyboard control, screen size and a shake cue
 * for input fields. Files are written along cropImage, then storeImage, then savePicToSd, and
 * savePhotoToSd is the same savePicToSd call. The keyboard helpers need an attached Activity,
 * because they read its window, focus and input method service.
 */
package com.sellevia.com.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sellevia.com.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

	/** md5 of a text as 32 lower-case hex digits (see EncryptionUtils). */
	public static String md5(String text) {
		return EncryptionUtils.md5(text);
	}

	/** The app's version code, as sent in the requests' v parameter. */
	public static String getVersionCode() {
		// BuildConfig.VERSION_CODE is fixed when this module is built and is given as a decimal
		// string, e.g. "57".
		return String.valueOf(BuildConfig.VERSION_CODE);
	}

	/** The Android release the device runs ("6.0.1"). */
	public static String getSystemRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/** Writes the bitmap as a JPEG to dir/fileName and returns the file (which exists only if it was written). */
	public static File savePicToSd(Bitmap bitmap, String dir, String fileName) {
		File file = new File(dir, fileName);
		// A null bitmap writes nothing, but the File is still returned, so callers test exists()
		// rather than null.
		if (bitmap == null) {
			return file;
		}
		// Creates missing parent directories; its result is ignored, and a failure shows up as the
		// FileOutputStream's exception.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90 of 100; JPEG keeps no alpha, so any transparency is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// Deleting on an open failure keeps the rule that the returned file exists only when
			// it was written.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		return file;
	}

	/** Caches a downloaded picture under dir/fileName. */
	public static void savePhotoToSd(Bitmap bitmap, String dir, String fileName) {
		savePicToSd(bitmap, dir, fileName);
	}

	/** Focuses the edit text and brings the soft keyboard up with the screen. */
	public static void showSoftKeyBoard(Activity activity, EditText editText) {
		editText.requestFocus();
		// STATE_VISIBLE asks the window to keep the keyboard up, and showSoftInput opens it now
		// for editText, which is focused first because showSoftInput works on the focused view.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void closeSoftKeyBoard(Activity activity) {
		View v = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide from, so nothing happens.
		if (v != null && imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Width in pixels as the context's resources report it at this moment, so width and height
	 * swap when the screen turns.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeigh(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Cuts the middle of the bitmap to the width:height shape, stores it to file and returns it (null if bitmap or size is missing). */
	public static Bitmap cropImage(Bitmap bitmap, File file, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// cw and ch are the largest width:height box that fits. For a 400x300 bitmap and 1:1, cw =
		// min(400, 300) = 300 and ch = min(300, 400) = 300, so a 300x300 square is cut from x 50,
		// y 0. Integer division rounds down, and Math.max keeps each size at least 1 for
		// createBitmap.
		int cw = Math.min(w, h * width / height), ch = Math.min(h, w * height / width);
		Bitmap crop = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
		// A write failure is not reported here; the crop is returned either way.
		storeImage(crop, file);
		return crop;
	}

	/** Writes the bitmap to the file as a JPEG. */
	public static void storeImage(Bitmap bitmap, File file) {
		savePicToSd(bitmap, file.getParent(), file.getName());
	}

	/** Shakes a field left and right to point at it (an empty required input), and focuses it. */
	public static void shakeAnimation(Activity act, EditText edit) {
		// Sways the field up to 10 px either way; CycleInterpolator(5) makes five full
		// back-and-forth cycles within the 500 ms.
		android.view.animation.TranslateAnimation shake = new android.view.animation.TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new android.view.animation.CycleInterpolator(5));
		shake.setDuration(500);
		edit.startAnimation(shake);
		edit.requestFocus();
	}
}
