/*
 * Writes a bitmap as a full-quality JPEG into the folder Constants.TWOCLOO_PHOTO_DISCOVER, named
 * by the current milliseconds, and hands back the new file's absolute path.
 */
package com.sellevia.com.utils;

import android.graphics.Bitmap;

import com.sellevia.com.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to the SD card, under the app's picture folder for posts.
 */
public class SDCardUtil {

	private SDCardUtil() {
	}

	/** Saves bitmap as a JPEG file named by the current time and returns its path; null if writing fails. */
	public static String saveToSdCard(Bitmap bitmap) {
		File dir = new File(Constants.TWOCLOO_PHOTO_DISCOVER);
		// mkdirs also creates missing parent folders; its result is not checked, so a folder that
		// cannot be made shows up as the FileNotFoundException caught below, giving null.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after the stream is closed.
		return file.getAbsolutePath();
	}
}
