/*
 * Describes one group as listed to the user: two identifiers, display name, description, logo,
 * member and bonus counts, and flags for review state, membership and join mode. Every field is a
 * String with a plain setter and getter, so counts and flags must be parsed by the caller before
 * any arithmetic or comparison.
 */
package com.sellevia.com.beans;

public class CallPaperGroupInfo {
	/**
	 * Two identifiers are kept, id and groupid, each set independently; code using this bean must
	 * pick the one its request expects.
	 */
	private String id;
	private String groupid;
	private String name;
	private String recdesc;
	private String logo;
	/**
	 * Member count as text, for example "12"; parse it before sorting, since as strings "9" ranks
	 * after "12".
	 */
	private String usernum;
	private String ischeck;
	private String bonusnum;
	private String isgroupuser;
	private String jointype;// 加入类型0(直接加入) 1加入后尚需群主同意）
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupid() {
		return groupid;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setRecdesc(String recdesc) {
		this.recdesc = recdesc;
	}
	public String getRecdesc() {
		return recdesc;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo() {
		return logo;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}
	public String getUsernum() {
		return usernum;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}
	public String getIscheck() {
		return ischeck;
	}

	public void setBonusnum(String bonusnum) {
		this.bonusnum = bonusnum;
	}
	public String getBonusnum() {
		return bonusnum;
	}

	public void setIsgroupuser(String isgroupuser) {
		this.isgroupuser = isgroupuser;
	}
	public String getIsgroupuser() {
		return isgroupuser;
	}

	/**
	 * Accepts any string; the field note describes only 0 and 1, and nothing here rejects other
	 * values.
	 */
	public void setJointype(String jointype) {
		this.jointype = jointype;
	}
	public String getJointype() {
		return jointype;
	}
	
	
}
