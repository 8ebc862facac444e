package com.sellevia.com.beans;

/**
 * A group of the discover lists ("groupRecList", "groupList").
 */
public class GroupBarBean {
	private GroupBean groupInfo;

	public GroupBean getGroupInfo() {
		return groupInfo;
	}
}
