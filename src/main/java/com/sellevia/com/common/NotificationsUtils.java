/*
 * Asks NotificationManagerCompat afresh on every call and caches nothing, so a change the user
 * makes in settings shows up on the next call.
 */
package com.sellevia.com.common;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限：本应用的通知是否被用户在系统设置里打开。
 */
public class NotificationsUtils {

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
