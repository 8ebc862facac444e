/*
 * Keeps one process-wide stack of Activity objects behind a lazily created singleton. Every method
 * is synchronized, so adds, lookups and finishes from several threads do not interleave. Each
 * activity appears at most once, and finishActivity removes an activity before finishing it, so
 * releaseAllAcitivities never finishes it twice.
 */
package com.sellevia.com.common;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens: a screen is added when it opens; the top one is the current screen;
 * finishing a screen takes it off; releaseAllAcitivities finishes them all (leaving the app).
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// The contains check keeps duplicates out, so a repeated add leaves the order unchanged.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/** the screen added last that is still open, or null */
	public synchronized Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/** takes the screen off the stack and finishes it */
	public synchronized void finishActivity(Activity activity) {
		// Only finishes an activity that was on the stack and is not already finishing; one that
		// was never added is left alone.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** finishes every screen on the stack, the top one first, and empties it */
	public synchronized void releaseAllAcitivities() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
