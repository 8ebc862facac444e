// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: the signed-in user's profile
// nickname and black list in the in-process service. TIMManager drops C2C messages from black-listed users.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In this stub, each signed-in user's nickname and black list are kept only in this process's
 * memory, and every answer is posted through TIMManager.post, unlike the Tencent IM SDK, which
 * keeps this profile data on its server.
 */
public class TIMFriendshipManager {

	private static final TIMFriendshipManager instance = new TIMFriendshipManager();

	private final Map<String, String> nickNames = new HashMap<String, String>();
	/** user id -> black-listed user ids */
	private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

	public static TIMFriendshipManager getInstance() {
		return instance;
	}

	public void setNickName(String nickName, final TIMCallBack cb) {
		final String user = TIMManager.getInstance().getLoginUser();
		if (user.length() > 0) {
			synchronized (this) {
				nickNames.put(user, nickName);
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

	/** The signed-in user's nickname, null until set. */
	public synchronized String getNickName() {
		return nickNames.get(TIMManager.getInstance().getLoginUser());
	}

	public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
		changeBlackList(ids, true, cb);
	}

	public void delBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
		changeBlackList(ids, false, cb);
	}

	/** The signed-in user's black list. */
	public void getBlackList(final TIMValueCallBack<List<String>> cb) {
		final List<String> list;
		synchronized (this) {
			list = new ArrayList<String>(list(TIMManager.getInstance().getLoginUser()));
		}
		TIMManager.post(new Runnable() {
			public void run() {
				cb.onSuccess(list);
			}
		});
	}

	private void changeBlackList(List<String> ids, boolean add, final TIMValueCallBack<List<TIMFriendResult>> cb) {
		final String user = TIMManager.getInstance().getLoginUser();
		final List<TIMFriendResult> results = new ArrayList<TIMFriendResult>();
		if (user.length() > 0) {
			synchronized (this) {
				for (String id : ids) {
					if (add) {
						list(user).add(id);
					} else {
						list(user).remove(id);
					}
					results.add(new TIMFriendResult(id));
				}
			}
		}
		TIMManager.post(new Runnable() {
			public void run() {
				if (user.length() > 0) {
					cb.onSuccess(results);
				} else {
					cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}

	synchronized boolean blocked(String user, String sender) {
		return list(user).contains(sender);
	}

	synchronized void reset() {
		nickNames.clear();
		blackLists.clear();
	}

	private Set<String> list(String user) {
		Set<String> set = blackLists.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			blackLists.put(user, set);
		}
		return set;
	}
}
