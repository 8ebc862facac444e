// Replaces a helper of the Tencent IM SDK demo (not served by Maven Central) for runs and tests: tells whether one of the
// application's activities is started (on screen), by counting activity starts and stops.
package com.tencent.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Foreground implements Application.ActivityLifecycleCallbacks {

	private static Foreground instance;

	private final Application app;
	private int started;

	private Foreground(Application app) {
		this.app = app;
	}

	/** Starts watching app (once per application object). */
	public static synchronized Foreground init(Application app) {
		if (instance == null || instance.app != app) {
			instance = new Foreground(app);
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	/** The watcher, null before init. */
	public static synchronized Foreground get() {
		return instance;
	}

	public boolean isForeground() {
		return started > 0;
	}

	public void onActivityStarted(Activity activity) {
		started++;
	}

	public void onActivityStopped(Activity activity) {
		started = Math.max(0, started - 1);
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}
