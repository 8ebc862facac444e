/*
 * Wraps one GroupBean created when the bar is constructed, so getGroupInfo returns a non-null bean
 * unless something beyond these accessors replaces the field.
 */
package com.sellevia.com.beans;

/**
 * A group of the discover lists ("groupRecList", "groupList").
 */
public class GroupBarBean {
	private GroupBean groupInfo = new GroupBean(); // a bean built without data (BarNoticeActivity's rows) still has one

	public GroupBean getGroupInfo() {
		return groupInfo;
	}
}
