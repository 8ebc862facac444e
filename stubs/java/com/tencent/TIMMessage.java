// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: a message of the in-process service.
// The sender adds elements and hands it to TIMConversation.sendMessage, which stores it in the conversation
// and fills in sender, time (seconds), id and status; a received one is filled in by TIMManager.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

	private final List<TIMElem> elems = new ArrayList<TIMElem>();
	TIMConversation conversation;
	String sender = "";
	String msgId = "";
	long time;
	boolean self;
	boolean read;
	volatile TIMMessageStatus status = TIMMessageStatus.Sending;

	/** Adds an element; 0 on success, 1 for a null element. */
	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elems.add(elem);
		return 0;
	}

	public TIMElem getElement(int i) {
		return i >= 0 && i < elems.size() ? elems.get(i) : null;
	}

	public long getElementCount() {
		return elems.size();
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	public String getSender() {
		return sender;
	}

	public boolean isSelf() {
		return self;
	}

	public String getMsgId() {
		return msgId;
	}

	/** Seconds since 1970. */
	public long timestamp() {
		return time;
	}

	public TIMMessageStatus status() {
		return status;
	}

	/** Deletes the message locally: it stays in its conversation's history as HasDeleted and no longer counts as unread. */
	public boolean remove() {
		if (conversation == null) {
			return false;
		}
		read = true;
		status = TIMMessageStatus.HasDeleted;
		return true;
	}

	/** A new message with the same elements, for delivery to another user. */
	TIMMessage copy() {
		TIMMessage m = new TIMMessage();
		m.elems.addAll(elems);
		m.time = time;
		return m;
	}
}
