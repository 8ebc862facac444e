// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: the in-process message service.
// Each user has a mailbox of conversations. login signs in the user id it is handed (any non-empty
// signature); a sent message is stored in the sender's conversation and, once sent, copied into the
// recipient's mailbox (the peer of a C2C conversation, or every other user who has the group's
// conversation), unread there. Messages that reach the signed-in user go to the message listeners.
// Callbacks run on the main thread.
// Test hooks: receiveMessage (a message from another user reaches the signed-in user) and reset.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

	/** Error code of calls that need a signed-in user. */
	public static final int ERR_NOT_LOGGED_IN = 6014;

	private static final TIMManager instance = new TIMManager();

	/** user id -> (type/peer -> conversation) */
	private final Map<String, Map<String, TIMConversation>> boxes = new LinkedHashMap<String, Map<String, TIMConversation>>();
	private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
	private TIMUserStatusListener userStatusListener;
	private String loginUser = "";
	private long lastId = 0;

	public static TIMManager getInstance() {
		return instance;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Signs in user; fails (6017) for an empty identifier or signature. */
	public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
		// sdkAppId is ignored, and any non-empty signature signs in, whereas the real SDK has its
		// server verify userSig for that app id.
		final boolean ok = user != null && !isEmpty(user.getIdentifier()) && !isEmpty(userSig);
		if (ok) {
			synchronized (this) {
				loginUser = user.getIdentifier();
			}
		}
		post(new Runnable() {
			public void run() {
				if (ok) {
					cb.onSuccess();
				} else {
					cb.onError(6017, "identifier or userSig is empty");
				}
			}
		});
	}

	public void logout(final TIMCallBack cb) {
		synchronized (this) {
			loginUser = "";
		}
		if (cb != null) {
			post(new Runnable() {
				public void run() {
					cb.onSuccess();
				}
			});
		}
	}

	/** The signed-in user id, "" when nobody is signed in. */
	public synchronized String getLoginUser() {
		return loginUser;
	}

	public void setUserStatusListener(TIMUserStatusListener listener) {
		userStatusListener = listener;
	}

	public void addMessageListener(TIMMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(TIMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The signed-in user's conversation with peer, made (and listed again) when needed. */
	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		TIMConversation c = conversation(loginUser, type, peer);
		c.listed = true;
		return c;
	}

	/** The signed-in user's listed conversations, the one with the newest message first. */
	public synchronized List<TIMConversation> getConversionList() {
		List<TIMConversation> list = new ArrayList<TIMConversation>();
		for (TIMConversation c : box(loginUser).values()) {
			if (c.listed) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<TIMConversation>() {
			public int compare(TIMConversation a, TIMConversation b) {
				long x = a.lastTime(), y = b.lastTime();
				return x == y ? 0 : (x > y ? -1 : 1);
			}
		});
		return list;
	}

	public long getConversationCount() {
		return getConversionList().size();
	}

	public TIMConversation getConversationByIndex(long index) {
		List<TIMConversation> list = getConversionList();
		return index >= 0 && index < list.size() ? list.get((int) index) : null;
	}

	/** Takes the conversation off the list; its messages stay. False when there is no such conversation. */
	public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
		TIMConversation c = box(loginUser).get(key(type, peer));
		if (c == null || !c.listed) {
			return false;
		}
		c.listed = false;
		return true;
	}

	/** Takes the conversation off the list and deletes its messages. False when there is no such conversation. */
	public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
		TIMConversation c = box(loginUser).get(key(type, peer));
		if (c == null) {
			return false;
		}
		c.clear();
		c.listed = false;
		return true;
	}

	/**
	 * Test hook: msg, sent by sender, reaches the signed-in user in the conversation (type, peer) (for C2C the
	 * peer is normally the sender). It is stored unread and handed to the message listeners on the main thread.
	 * Returns msg, or null when the user blocked the group (NotReceive) or black-listed the sender.
	 */
	public TIMMessage receiveMessage(TIMConversationType type, String peer, String sender, TIMMessage msg) {
		String owner;
		synchronized (this) {
			owner = loginUser;
		}
		return receive(owner, type, peer, sender, msg);
	}

	/** Test hook: forgets every mailbox, listener, option and the signed-in user. */
	public void reset() {
		synchronized (this) {
			boxes.clear();
			loginUser = "";
		}
		listeners.clear();
		userStatusListener = null;
		TIMGroupManager.getInstance().reset();
		TIMFriendshipManager.getInstance().reset();
	}

	void send(final TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
		final String sender;
		synchronized (this) {
			sender = loginUser;
			if (!isEmpty(sender)) {
				msg.conversation = conv;
				msg.sender = sender;
				msg.self = true;
				msg.read = true;
				msg.time = System.currentTimeMillis() / 1000;
				if (isEmpty(msg.msgId)) {
					msg.msgId = nextId();
				}
				msg.status = TIMMessageStatus.Sending;
				conv.add(msg);
			} else {
				msg.status = TIMMessageStatus.SendFail;
			}
		}
		post(new Runnable() {
			public void run() {
				if (isEmpty(sender)) {
					if (cb != null) {
						cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
					}
					return;
				}
				msg.status = TIMMessageStatus.SendSucc;
				if (conv.getType() == TIMConversationType.C2C) {
					if (!sender.equals(conv.getPeer())) {
						receive(conv.getPeer(), TIMConversationType.C2C, sender, sender, msg.copy());
					}
				} else {
					for (String owner : owners(conv.getType(), conv.getPeer())) {
						if (!owner.equals(sender)) {
							receive(owner, conv.getType(), conv.getPeer(), sender, msg.copy());
						}
					}
				}
				if (cb != null) {
					cb.onSuccess(msg);
				}
			}
		});
	}

	private TIMMessage receive(String owner, TIMConversationType type, String peer, String sender, TIMMessage msg) {
		if (type == TIMConversationType.Group && TIMGroupManager.getInstance().opt(owner, peer) == TIMGroupReceiveMessageOpt.NotReceive) {
			return null;
		}
		if (type == TIMConversationType.C2C && TIMFriendshipManager.getInstance().blocked(owner, sender)) {
			return null;
		}
		final boolean notify;
		synchronized (this) {
			TIMConversation c = conversation(owner, type, peer);
			msg.conversation = c;
			msg.sender = sender == null ? "" : sender;
			msg.self = msg.sender.equals(owner);
			msg.read = msg.self;
			if (msg.time == 0) {
				msg.time = System.currentTimeMillis() / 1000;
			}
			if (isEmpty(msg.msgId)) {
				msg.msgId = nextId();
			}
			msg.status = TIMMessageStatus.SendSucc;
			c.add(msg);
			notify = owner.equals(loginUser) && !msg.self;
		}
		if (notify) {
			final List<TIMMessage> list = Collections.singletonList(msg);
			post(new Runnable() {
				public void run() {
					for (TIMMessageListener l : listeners) {
						if (l.onNewMessages(list)) {
							break;
						}
					}
				}
			});
		}
		return msg;
	}

	private synchronized List<String> owners(TIMConversationType type, String peer) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Map<String, TIMConversation>> e : boxes.entrySet()) {
			if (e.getValue().containsKey(key(type, peer))) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	private TIMConversation conversation(String owner, TIMConversationType type, String peer) {
		peer = peer == null ? "" : peer;
		Map<String, TIMConversation> box = box(owner);
		TIMConversation c = box.get(key(type, peer));
		if (c == null) {
			c = new TIMConversation(type, peer);
			box.put(key(type, peer), c);
		}
		return c;
	}

	private Map<String, TIMConversation> box(String owner) {
		Map<String, TIMConversation> box = boxes.get(owner);
		if (box == null) {
			box = new LinkedHashMap<String, TIMConversation>();
			boxes.put(owner, box);
		}
		return box;
	}

	private static String key(TIMConversationType type, String peer) {
		return type + "/" + (peer == null ? "" : peer);
	}

	private String nextId() {
		long id = System.currentTimeMillis() * 1000;
		lastId = id > lastId ? id : lastId + 1;
		return String.valueOf(lastId);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
