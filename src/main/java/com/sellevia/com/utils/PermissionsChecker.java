/*
 * Checks each given permission with ContextCompat against the application context and stops at the
 * first denied one; with no permissions passed it answers false.
 */
package com.sellevia.com.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the app still lacks runtime permissions.
 */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		// Only the application context is kept, so the checker holds no activity.
		mContext = context.getApplicationContext();
	}

	/** True when any of the permissions is not granted. */
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
