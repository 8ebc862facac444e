/*
 * Mutable group record whose logo and desc each have two names: getLogo and getGroupLogo return
 * the same field, set only through setGroupLogo, and getDesc and getDescription share desc, set
 * through setDescription. A name-based mapper therefore fills the same field whichever key it
 * sees. Counts such as userCount and groupSum are strings.
 */
package com.sellevia.com.beans;

/**
 * A chat group as listed under "groupList" (group-my) and in the recommended groups. Field names
 * are the server's JSON keys; logo and desc are also read as groupLogo and description.
 */
public class Group {
	/**
	 * groupid and tx_groupid are separate ids; neither is derived from the other.
	 */
	private String groupid;
	private String tx_groupid;
	private String groupname;
	private String logo;
	private String desc;
	private String userCount;
	private String groupSum;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getTx_groupid() {
		return tx_groupid;
	}

	public void setTx_groupid(String tx_groupid) {
		this.tx_groupid = tx_groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getLogo() {
		return logo;
	}

	/**
	 * An alias over logo, so setGroupLogo("x") makes getLogo() return "x" as well: there is one
	 * value, not two.
	 */
	public String getGroupLogo() {
		return logo;
	}

	public void setGroupLogo(String logo) {
		this.logo = logo;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * An alias over desc, matching getDesc.
	 */
	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getGroupSum() {
		return groupSum;
	}

	public void setGroupSum(String groupSum) {
		this.groupSum = groupSum;
	}
}
