// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by Maven Central): the share and
// sign-in services are not rebuilt. Every share or sign-in answers "cancel" to its listener, unless a
// test sets completeWith; the last share handed to a platform is kept for tests.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	/** Test hook: null (the default) cancels every share and sign-in; a map completes them with it. */
	public static HashMap<String, Object> completeWith;
	/** Test hook: the last share handed to a platform, and that platform's name. */
	public static Platform.ShareParams lastShare;
	public static String lastSharePlatform;

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Does nothing in this stub, whereas ShareSDK's initSDK sets the SDK up for the app before any
	 * platform is used.
	 */
	public static void initSDK(Context context) {
	}

	/** The platform of that name (one instance per name, so its account data outlives the call). */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** Answers the platform's listener later on the main thread, as the service would. */
	static void answer(final Platform p, final int action) {
		final HashMap<String, Object> res = completeWith;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = p.listener;
				if (res != null) {
					if (action == Platform.ACTION_USER_INFOR) {
						p.db = new PlatformDb(res);
					}
					if (l != null) {
						l.onComplete(p, action, res);
					}
				} else if (l != null) {
					l.onCancel(p, action);
				}
			}
		});
	}
}
