package com.easemob.chatuidemo.task;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sellevia.com.utils.MySharedPreferences;

import java.io.File;

/**
 * The chat's emotion (sticker) packages: where downloaded packages live on external storage, the
 * package list the server last sent, and whether a package is unpacked on this device.
 * Paths are relative to Environment.getExternalStorageDirectory().
 */
public class EmotionSystem {

	/** downloaded package archives and thumbnails */
	public static final String EmotionRootPath = "/kira/emotion";
	/** unpacked packages, one folder per package name */
	public static final String EmotionRootUpzipPath = EmotionRootPath + "/unzip";

	private static final String CONFIG_KEY = "emotion_package_config";
	private static EmotionSystem instance;

	private final Context context;

	private EmotionSystem(Context context) {
		this.context = context;
	}

	public static synchronized EmotionSystem getInstance(Context ctx) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (instance == null || instance.context != app) {
			instance = new EmotionSystem(app);
		}
		return instance;
	}

	/** keeps the package list (the "list" JSON of the server's answer) */
	public void saveConfig(String json) {
		MySharedPreferences.getMySharedPreferences(context).setValue(CONFIG_KEY, json);
	}

	/** true when the package is unpacked under EmotionRootUpzipPath */
	public static boolean isPackageInLocal(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + EmotionRootUpzipPath, packageName);
		return dir.isDirectory();
	}
}
