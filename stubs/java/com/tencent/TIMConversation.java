// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: one conversation (a C2C peer or a
// group) of the signed-in user: its stored messages, unread count, history pages and sending.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

	private final TIMConversationType type;
	private final String peer;
	/** Oldest first. */
	final List<TIMMessage> msgs = new ArrayList<TIMMessage>();
	/** False once the conversation was deleted from the conversation list. */
	boolean listed = true;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public String getPeer() {
		return peer;
	}

	public String getIdentifer() {
		return peer;
	}

	/** Received messages not yet read nor deleted. */
	public synchronized long getUnreadMessageNum() {
		long n = 0;
		for (TIMMessage m : msgs) {
			if (!m.read) {
				n++;
			}
		}
		return n;
	}

	/** Marks every message read. */
	public void setReadMessage() {
		setReadMessage(null);
	}

	/** Marks msg and every older message read (all of them for null). */
	public synchronized void setReadMessage(TIMMessage msg) {
		int end = msg == null ? msgs.size() - 1 : msgs.indexOf(msg);
		for (int i = 0; i <= end; i++) {
			msgs.get(i).read = true;
		}
	}

	/** The newest count messages of the local history, newest first (deleted ones included, as HasDeleted). */
	public synchronized List<TIMMessage> getLastMsgs(long count) {
		return page(msgs.size(), count);
	}

	/**
	 * Hands cb, on the main thread, up to count messages older than last (the newest ones for a null last),
	 * newest first. Paging on passes the last (oldest) message of the previous page.
	 */
	public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
		final List<TIMMessage> page;
		synchronized (this) {
			page = page(last == null ? msgs.size() : Math.max(0, msgs.indexOf(last)), count);
		}
		TIMManager.post(new Runnable() {
			public void run() {
				cb.onSuccess(page);
			}
		});
	}

	/** Stores msg and sends it to the peer (or the group); cb hears the result on the main thread. */
	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
		TIMManager.getInstance().send(this, msg, cb);
	}

	private List<TIMMessage> page(int end, long count) {
		List<TIMMessage> list = new ArrayList<TIMMessage>();
		for (int i = end - 1; i >= 0 && list.size() < count; i--) {
			list.add(msgs.get(i));
		}
		return list;
	}

	synchronized void add(TIMMessage msg) {
		if (!msgs.contains(msg)) {
			msgs.add(msg);
		}
		listed = true;
	}

	synchronized void clear() {
		msgs.clear();
	}

	synchronized long lastTime() {
		return msgs.isEmpty() ? 0 : msgs.get(msgs.size() - 1).time;
	}
}
