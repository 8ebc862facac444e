/*
 * One shared instance colours an activity's status bar from a colour resource; before Lollipop the
 * call does nothing.
 */
package com.sellevia.com.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * 把状态栏染成页面顶栏的颜色（Android 5.0 起）
 */
public class SystemBarTintFactory {
	private static final SystemBarTintFactory instance = new SystemBarTintFactory();

	public static SystemBarTintFactory getInstance() {
		return instance;
	}

	public void initSystemBarTint(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// setStatusBarColor takes effect only without translucent status and with system bar
			// backgrounds drawn by the window, hence both flag changes first.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
		}
	}
}
