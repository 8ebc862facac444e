/*
 * Keeps one instance per application context: getMySharedPreferences reuses it while the same
 * context comes in and builds a new one otherwise. Reads return the default when a key holds a
 * different type, and writes use apply, so they reach memory at once and the file in the
 * background.
 */
package com.sellevia.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store (one SharedPreferences file): caches of server answers, per-user flags
 * and counters. Values are kept by type: String, int and boolean.
 */
public class MySharedPreferences {

	private static final String NAME = "sellevia_preferences";
	private static MySharedPreferences instance;

	/**
	 * Kept so a later call can tell whether it passes a different application context.
	 */
	private final Context context;
	private final SharedPreferences sp;

	private MySharedPreferences(Context context) {
		this.context = context;
		this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized MySharedPreferences getMySharedPreferences(Context ctx) {
		// Prefers the application context so the static instance holds no activity; falls back to
		// ctx when getApplicationContext returns null.
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		// Compared by identity: any other context replaces the shared instance.
		if (instance == null || instance.context != app) {
			instance = new MySharedPreferences(app);
		}
		return instance;
	}

	/** drops the shared instance; the next getMySharedPreferences opens the file again */
	public void releaseSharedPreference() {
		synchronized (MySharedPreferences.class) {
			// Clears only when this object is still the current instance, so an old instance
			// cannot drop a newer one.
			if (instance == this) {
				instance = null;
			}
		}
	}

	public String getValue(String key, String defValue) {
		try {
			return sp.getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public int getValue(String key, int defValue) {
		try {
			return sp.getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public boolean getValue(String key, boolean defValue) {
		try {
			return sp.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	/** a null value removes the key */
	public void setValue(String key, String value) {
		if (value == null) {
			deleteValue(key);
		} else {
			sp.edit().putString(key, value).apply();
		}
	}

	/**
	 * Overwrites any value of another type stored under the same key.
	 */
	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public void deleteValue(String key) {
		sp.edit().remove(key).apply();
	}
}
