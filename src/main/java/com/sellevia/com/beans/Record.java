/*
 * Pairs a group ID with a money amount held as a long.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

public class Record implements Serializable {

	/**
	 * Fixed version number for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	String groupId;
	long money;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}


}
