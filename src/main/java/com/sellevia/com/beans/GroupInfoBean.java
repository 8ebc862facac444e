/*
 * Group details for the current user: author, code, last message time, admin id, role code, level
 * rank, sign-in flag and honour, each behind plain accessors.
 */
package com.sellevia.com.beans;

public class GroupInfoBean {
	private String author;
	private String code;
	/**
	 * The only numeric field, a long holding the last message time; it stays 0 until set.
	 */
	private long lastTextTime;
	private String adminid;
	/** 1 — 普通群主， 1.1- 更新后的群主弹窗信息 ，2 — 荣誉群主，3 —— 普通用户，4 —— 荣誉用户.5群管理员*/
	private String userBookStatus;
	private String user_level_rank;
	/**
	 * Sign-in state as text; nothing here converts it to a boolean.
	 */
	private String isSign;
	private String honour;
	public String getHonour() {
		return honour;
	}
	public void setHonour(String honour) {
		this.honour = honour;
	}
	public String getIsSign() {
		return isSign;
	}
	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}
	public String getUser_level_rank() {
		return user_level_rank;
	}
	public void setUser_level_rank(String user_level_rank) {
		this.user_level_rank = user_level_rank;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public long getLastTextTime() {
		return lastTextTime;
	}
	public void setLastTextTime(long lastTextTime) {
		this.lastTextTime = lastTextTime;
	}
	
	public String getUserBookStatus() {
		return userBookStatus;
	}
	public void setUserBookStatus(String userBookStatus) {
		this.userBookStatus = userBookStatus;
	}
	public String getAdminid() {
		return adminid;
	}
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}
	
	
}
