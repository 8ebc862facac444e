/*
 * A card mounted read-only reports a state other than MEDIA_MOUNTED, so it counts as unavailable.
 */
package com.sellevia.base.util;

import android.os.Environment;

public class StorageUtils {

	/** true when the external storage (SD card) is mounted and writable */
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
