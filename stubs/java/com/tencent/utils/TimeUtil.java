// Replaces a helper of the Tencent IM SDK demo (not served by Maven Central) for runs and tests: chat time stamps.
package com.tencent.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

	/** Messages less than this many milliseconds apart share one time stamp. */
	private static final long CLOSE_ENOUGH = 30 * 1000L;

	/** The time of a message (milliseconds): "HH:mm" today, "昨天 HH:mm" yesterday, else with the date (and year when not this year). */
	public static String getChatTimeStr(long timeMillis) {
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(timeMillis);
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String pattern;
		if (sameDay(t, today)) {
			pattern = "HH:mm";
		} else if (sameDay(t, yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (t.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pattern = "M月d日 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(t.getTime());
	}

	/** True when the two times (milliseconds) are less than 30 seconds apart. */
	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < CLOSE_ENOUGH;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
