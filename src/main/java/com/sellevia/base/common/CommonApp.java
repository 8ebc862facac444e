package com.sellevia.base.common;

import android.app.Application;
import android.content.Context;

/**
 * Base Application: keeps the running instance and its application context for code that has no
 * Context at hand (NetUtils.checkNet(), DBHelper.getHelper(...)).
 */
public class CommonApp extends Application {

	private static CommonApp instance;
	public static Context applicationContext;

	public static CommonApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = getApplicationContext();
	}
}
