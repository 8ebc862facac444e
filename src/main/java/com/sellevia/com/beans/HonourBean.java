/*
 * Carries an honour's ID and title together with the ID and name of the user tied to it, as four
 * strings set and read through plain accessors; nothing here checks that the user ID and name
 * belong together.
 */
package com.sellevia.com.beans;

/**
 * 荣誉类别
 */
public class HonourBean {
	private String honour;// 荣誉ID
	private String honourTitle;// 荣誉标题
	private String toUserid;// 点击荣誉时，获取荣誉相关人员的信息
	private String toUserName;// 荣誉相关人员的名称

	public String getHonourTitle() {
		return honourTitle;
	}

	public void setHonourTitle(String honourTitle) {
		this.honourTitle = honourTitle;
	}

	public String getHonour() {
		return honour;
	}

	public void setHonour(String honour) {
		this.honour = honour;
	}

	public String getToUserid() {
		return toUserid;
	}

	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

}
