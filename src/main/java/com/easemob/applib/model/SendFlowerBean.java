/*
 * Carries one sent flower: its count, the sender and receiver nicknames, the receiving user, the
 * kind of flower and a dynamicId.
 */
package com.easemob.applib.model;

import java.io.Serializable;

/**
 * A flower sent in a live show or group chat (the "flower_ext" of a message).
 */
public class SendFlowerBean implements Serializable {
	/**
	 * Changing this value makes forms serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Held as a string, so it must be parsed before any counting.
	 */
	private String cionNum; // flowers sent
	private String fromNickname;
	private String toNickname;
	private String toUser;
	private String flowerType; // the kind of flower
	private String dynamicId;

	public String getCionNum() {
		return cionNum;
	}
	public String getFromNickname() {
		return fromNickname;
	}
	public String getToNickname() {
		return toNickname;
	}
	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}
	public String getToUser() {
		return toUser;
	}
	public String getFlowerType() {
		return flowerType;
	}
	public void setFlowerType(String flowerType) {
		this.flowerType = flowerType;
	}
	public String getDynamicId() {
		return dynamicId;
	}
}
