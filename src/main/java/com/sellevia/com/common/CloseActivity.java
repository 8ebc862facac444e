/*
 * Holds a static list of open activities and the current one. add ignores null and duplicates, and
 * remove also clears curActivity when it is the one removed, so no reference to a removed screen
 * is kept.
 */
package com.sellevia.com.common;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Keeps the screens of a flow that may be closed together: each adds itself in onCreate and
 * removes itself in onDestroy; curActivity is the screen last shown (set in onResume).
 */
public class CloseActivity {

	public static Activity curActivity;

	private static final LinkedList<Activity> activities = new LinkedList<Activity>();

	public static synchronized void add(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
		if (curActivity == activity) {
			curActivity = null;
		}
	}
}
