/*
 * Both statics are filled in onCreate and stay null until it runs.
 */
package com.sellevia.base.common;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base Application: keeps the running instance and its application context for code that has no
 * Context at hand (NetUtils.checkNet(), DBHelper.getHelper(...)), and sets up the image loader
 * that the screens load pictures with.
 */
public class CommonApp extends Application {

	private static CommonApp instance;
	/**
	 * Public so callers read it directly; NetUtils and DBHelper use it this way.
	 */
	public static Context applicationContext;

	public static CommonApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = getApplicationContext();
		// The isInited check leaves a loader that was already set up elsewhere in the process
		// untouched, instead of configuring it again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(applicationContext));
		}
	}
}
