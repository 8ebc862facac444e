/*
 * Each call logs to logcat and then, once saveToFile has set a path, appends a timestamped "time
 * L/tag: msg" line to that file, opening and closing a writer for every line.
 */
package com.sellevia.com.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tagged log lines; after saveToFile(path) every line is also appended to that file.
 */
public class LogUtil {

	/**
	 * Null until saveToFile is called; write skips the file while it is null.
	 */
	private static String logFile;

	public static void d(String tag, String msg) {
		// String.valueOf logs a null message as the text null.
		Log.d(tag, String.valueOf(msg));
		write("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		write("I", tag, msg);
	}

	/** appends the following log lines to the file at path (its folder is made when missing) */
	public static synchronized void saveToFile(String path) {
		logFile = path;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	/**
	 * Synchronized with saveToFile, so a path change never lands in the middle of a line and lines
	 * from several threads are not interleaved in the file.
	 */
	private static synchronized void write(String level, String tag, String msg) {
		if (logFile == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		FileWriter w = null;
		try {
			// Append mode keeps earlier lines and creates the file when it is missing.
			w = new FileWriter(logFile, true);
			w.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// Failures are only logged to logcat and never reach the caller.
			Log.w("LogUtil", "saveToFile: " + e.getMessage());
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
