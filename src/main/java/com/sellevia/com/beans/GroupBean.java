/*
 * Serializable group record that is mostly read-only: only id, groupid, isGroupUser and isBaUser
 * have setters, so local changes are limited to the two ids and the two membership flags. Flags
 * and counts are strings, so compare flags with "1".equals(...) to treat null as not set. members
 * and giftTopList are returned as the stored lists, with no copy, and may be null.
 */
package com.sellevia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group (吧) as the server sends it under "groupInfo" and in "groupList".
 */
public class GroupBean implements Serializable {
	/**
	 * The fixed UID keeps serialized groups compatible across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id and groupid are independent values; setting one never changes the other.
	 */
	private String id;
	private String groupid; // IM group id
	private String name;
	private String logo;
	private String desc;
	private String recDesc;
	private String announcement;
	/**
	 * Serializing a GroupBean also writes userInfo and both UserBean lists, so those types must be
	 * Serializable too.
	 */
	private UserBean userInfo; // 吧主
	private String joinType; // 0 direct, 1 needs the owner's consent
	private String isGroupUser; // "1": I am in its IM group
	private String isBaUser; // "1": I follow (joined) the 吧
	private String isCheck;
	/**
	 * userNum and membersCount are separate strings, and neither is the size of members, which
	 * holds only part of the list.
	 */
	private String userNum;
	private String membersCount;
	private ArrayList<UserBean> members; // the first members
	private ArrayList<UserBean> giftTopList; // 打赏排行
	private String feedNum;
	private String bonusNum;
	private String bonusSum;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getName() {
		return name;
	}
	public String getLogo() {
		return logo;
	}
	public String getDesc() {
		return desc;
	}
	public String getRecDesc() {
		return recDesc;
	}
	public String getAnnouncement() {
		return announcement;
	}
	public UserBean getUserInfo() {
		return userInfo;
	}
	public String getJoinType() {
		return joinType;
	}
	public String getIsGroupUser() {
		return isGroupUser;
	}
	public void setIsGroupUser(String isGroupUser) {
		this.isGroupUser = isGroupUser;
	}
	/**
	 * isBaUser and isGroupUser are separate flags, so following the group does not by itself mark
	 * IM membership, or the reverse.
	 */
	public String getIsBaUser() {
		return isBaUser;
	}
	public void setIsBaUser(String isBaUser) {
		this.isBaUser = isBaUser;
	}
	public String getIsCheck() {
		return isCheck;
	}
	public String getUserNum() {
		return userNum;
	}
	public String getMembersCount() {
		return membersCount;
	}
	public ArrayList<UserBean> getMembers() {
		return members;
	}
	public ArrayList<UserBean> getGiftTopList() {
		return giftTopList;
	}
	public String getFeedNum() {
		return feedNum;
	}
	public String getBonusNum() {
		return bonusNum;
	}
	public String getBonusSum() {
		return bonusSum;
	}
}
