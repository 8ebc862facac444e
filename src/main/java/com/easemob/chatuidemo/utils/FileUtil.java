/*
 * Writes a byte array once into a public folder of external storage, never replacing an existing
 * file.
 */
package com.easemob.chatuidemo.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves received files into the public folders of external storage.
 */
public class FileUtil {

	/**
	 * Writes bytes as fileName into the public folder of type dirType (e.g. Environment.DIRECTORY_DOWNLOADS).
	 * Returns false when that file exists already or can't be written.
	 */
	public static boolean createFile(byte[] bytes, String fileName, String dirType) {
		File dir = Environment.getExternalStoragePublicDirectory(dirType);
		File file = new File(dir, fileName);
		if (file.exists()) {
			return false;
		}
		// The folder is made only after the existence check, so a call for an existing file
		// creates nothing.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			// A failed write removes the partly written file, so a later call with the same name
			// is not refused.
			file.delete();
			return false;
		}
	}
}
