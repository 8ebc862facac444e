/*
 * Holds the text fields of one notice naming a sender and a receiver: the sender's id, nickname
 * and logo, the receiver's id and nickname, a bonus id and type, a coin amount, reward text, a
 * finished marker and a time. Every field is private, starts null and has exactly one getter and
 * one setter that pass the value through unchanged. Unlike the sender, the receiver has no logo
 * field.
 */
package com.sellevia.com.im.ext.bean;

public class ObtainHongbaoNoticeExt {
	/**
	 * 发红包人的用户id
	 */
	private String group_sendHB_userid;
	/**
	 * 发红包人的用户昵称
	 */
	private String group_sendHB_nickName;
	/**
	 * 红包的类型
	 */
	private String groupHBTYPE;
	/**
	 * 收红包人的用户昵称
	 */
	private String group_getHB_nickName;
	/**
	 * 收红包人的用户id
	 */
	private String group_getHB_userid;
	/**
	 * 红包的ID
	 */
	private String bonusId;
	/**
	 * 发红包人的头像
	 */
	private String group_sendHB_logo;
	/**
	 * 收到的来源总额
	 */
	private String group_HB_coinNum;
	/**
	 * 提示/鱼币
	 */
	private String rewardText;
	/**
	 * 红包是否结束
	 */
	private String group_hb_isfinished;
	/**
	 * 领取红包的时间
	 */
	private String group_hb_getTime;
	
	
	public String getBonusId() {
		return bonusId;
	}
	public void setBonusId(String bonusId) {
		this.bonusId = bonusId;
	}
	public String getGroupHBTYPE() {
		return groupHBTYPE;
	}
	public void setGroupHBTYPE(String groupHBTYPE) {
		this.groupHBTYPE = groupHBTYPE;
	}
	public String getGroup_sendHB_userid() {
		return group_sendHB_userid;
	}
	public void setGroup_sendHB_userid(String group_sendHB_userid) {
		this.group_sendHB_userid = group_sendHB_userid;
	}
	public String getGroup_sendHB_nickName() {
		return group_sendHB_nickName;
	}
	public void setGroup_sendHB_nickName(String group_sendHB_nickName) {
		this.group_sendHB_nickName = group_sendHB_nickName;
	}
	public String getGroup_getHB_nickName() {
		return group_getHB_nickName;
	}
	public void setGroup_getHB_nickName(String group_getHB_nickName) {
		this.group_getHB_nickName = group_getHB_nickName;
	}
	public String getGroup_getHB_userid() {
		return group_getHB_userid;
	}
	public void setGroup_getHB_userid(String group_getHB_userid) {
		this.group_getHB_userid = group_getHB_userid;
	}
	public String getGroup_sendHB_logo() {
		return group_sendHB_logo;
	}
	public void setGroup_sendHB_logo(String group_sendHB_logo) {
		this.group_sendHB_logo = group_sendHB_logo;
	}
	/**
	 * Kept as text, so any sum over several notices needs the caller to parse each value first.
	 */
	public String getGroup_HB_coinNum() {
		return group_HB_coinNum;
	}
	public void setGroup_HB_coinNum(String group_HB_coinNum) {
		this.group_HB_coinNum = group_HB_coinNum;
	}
	public String getRewardText() {
		return rewardText;
	}
	public void setRewardText(String rewardText) {
		this.rewardText = rewardText;
	}
	/**
	 * group_hb_isfinished is a String, not a boolean, so callers test its text; an unset value
	 * reads as null rather than false.
	 */
	public String getGroup_hb_isfinished() {
		return group_hb_isfinished;
	}
	public void setGroup_hb_isfinished(String group_hb_isfinished) {
		this.group_hb_isfinished = group_hb_isfinished;
	}
	/**
	 * The time is stored as text in whatever form the setter received; no parsing or ordering
	 * happens here.
	 */
	public String getGroup_hb_getTime() {
		return group_hb_getTime;
	}
	public void setGroup_hb_getTime(String group_hb_getTime) {
		this.group_hb_getTime = group_hb_getTime;
	}
	
	
	
}
