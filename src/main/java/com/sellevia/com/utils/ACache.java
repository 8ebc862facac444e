/*
 * get hands out one instance per cache directory from a static map. put and getAsString go through
 * the synchronized write and read, which turn a key into a file name by its hash code. Expiry is
 * checked only on reading: getAsString parses the header, deletes an expired file and returns
 * null.
 */
package com.sellevia.com.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache of strings under the app's cache directory ("ACache"), one file per key.
 * A value put with a save time (seconds) is stored behind a header "<saved at, ms>-<seconds> " and
 * read back only until that time has passed; after that it is deleted and reads give null.
 */
public class ACache {

	private static final char SEPARATOR = ' ';
	/**
	 * Keyed by the directory's absolute path and guarded by synchronizing on the map itself, so
	 * concurrent get calls share one instance.
	 */
	private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		synchronized (mInstanceMap) {
			ACache cache = mInstanceMap.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				mInstanceMap.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	/** Stores value under key with no expiry. */
	public void put(String key, String value) {
		write(key, value);
	}

	/** Stores value under key for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		// Example: saved at T ms with saveTime 60, the file holds "T-60 value", and reads return
		// "value" until the clock passes T + 60000.
		write(key, System.currentTimeMillis() + "-" + saveTime + SEPARATOR + value);
	}

	/** The value stored under key, or null when there is none or its save time has passed. */
	public String getAsString(String key) {
		String data = read(key);
		if (data == null) {
			return null;
		}
		int sep = data.indexOf(SEPARATOR);
		int dash = data.indexOf('-');
		// The text before the first space must be exactly 13 digits, a dash and more digits;
		// anything else, such as a value put without a time, is returned whole.
		if (dash > 0 && sep > dash && data.substring(0, sep).matches("\\d{13}-\\d+")) {
			long savedAt = Long.parseLong(data.substring(0, dash));
			long seconds = Long.parseLong(data.substring(dash + 1, sep));
			if (System.currentTimeMillis() > savedAt + seconds * 1000) {
				remove(key);
				return null;
			}
			// Everything after the first space is the value, so spaces inside the value survive.
			return data.substring(sep + 1);
		}
		return data;
	}

	private synchronized boolean remove(String key) {
		return newFile(key).delete();
	}

	private File newFile(String key) {
		// The file name is the decimal hash code of the key, so any key string, slashes included,
		// gives a valid file name.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	private synchronized void write(String key, String data) {
		// The directory is made again before each write in case it was removed after the instance
		// was created.
		cacheDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(newFile(key));
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private synchronized String read(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int off = 0;
			int n;
			// A read may return fewer bytes than asked, so the loop runs until the buffer is full
			// or the stream ends; only the bytes actually read are decoded.
			while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
				off += n;
			}
			return new String(bytes, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
