// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: group settings of the in-process
// service. The receive-message option is kept per user and group; TIMManager drops group messages for a
// user who chose NotReceive, and PushUtil notifies only for ReceiveAndNotify.
package com.tencent;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupManager {

	private static final TIMGroupManager instance = new TIMGroupManager();

	/** user id + "/" + group id -> option */
	private final Map<String, TIMGroupReceiveMessageOpt> opts = new HashMap<String, TIMGroupReceiveMessageOpt>();

	public static TIMGroupManager getInstance() {
		return instance;
	}

	/** Sets how the signed-in user receives groupId's messages; fails (6014) when nobody is signed in. */
	public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, final TIMCallBack cb) {
		final String user = TIMManager.getInstance().getLoginUser();
		if (user.length() > 0) {
			synchronized (this) {
				opts.put(user + "/" + groupId, opt);
			}
		}
		TIMManager.post(new Runnable() {
			public void run() {
				if (user.length() > 0) {
					cb.onSuccess();
				} else {
					cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}

	/** The signed-in user's option for groupId (ReceiveAndNotify until changed). */
	public TIMGroupReceiveMessageOpt getReceiveMessageOpt(String groupId) {
		return opt(TIMManager.getInstance().getLoginUser(), groupId);
	}

	synchronized TIMGroupReceiveMessageOpt opt(String user, String groupId) {
		TIMGroupReceiveMessageOpt opt = opts.get(user + "/" + groupId);
		return opt == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : opt;
	}

	synchronized void reset() {
		opts.clear();
	}
}
