// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: sets the IM side up at application
// start. The in-process service needs no connection; init keeps the application context, where RecorderUtil
// writes its recordings.
package com.tencent;

import android.content.Context;

public class SDKHelper {

	private static Context context;

	public void init(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	/** The application context handed to init, null before. */
	public static Context getContext() {
		return context;
	}
}
