/*
 * Reads sizes from display metrics: dip2px(int) uses the system resources' density, getScreenW/H
 * use the given context's resources, and getScreenPix asks the activity's default display.
 */
package com.sellevia.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class DisplayUtil {

	/** dp to pixels at the screen's density, rounded */
	public static int dip2px(int dipValue) {
		// Resources.getSystem() needs no Context, so this overload can be called from anywhere.
		return dip2px(dipValue, Resources.getSystem().getDisplayMetrics().density);
	}

	/** dp to pixels at the given density (scale), rounded: dip2px(0.25f, 2.0f) is 1 */
	public static int dip2px(float dipValue, float scale) {
		// Adding 0.5 before the int cast rounds positive values to nearest, e.g. 3 dp at scale 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** the screen size in pixels as "width*height", e.g. "1080*1920" */
	public static String getScreenPix(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels + "*" + dm.heightPixels;
	}
}
