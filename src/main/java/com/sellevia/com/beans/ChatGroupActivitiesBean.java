/*
 * Serializable record of one group chat item, which may be an ordinary message, an owner advert or
 * a group-activity red packet. The type and bonusSort codes decide which of the other fields carry
 * meaning, for example bonus_question and bonus_option are filled for auction packets. Every
 * scalar is a String, and the two lists are stored and handed out by reference, so setters and
 * getters share the same ArrayList with the caller.
 */
package com.sellevia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatGroupActivitiesBean implements Serializable {
	
	/**
	 * Fixed serialization version so the whole item can be passed between components as one
	 * object.
	 */
	private static final long serialVersionUID = 1L;
	/**信息类型 0- 用户间聊天信息、1- 群主广告、2 -群助手 （后3种为群活动红包）、5 群助手广告（和普通群助手类似）*/
	private String type;
	/**红包抽奖信息*/
	private String title;
	/**约书平台还是活动平台， 0约书平台 1活动平台 */
	private String bonusType;
	/**
	 * Message text as a list of strings; using ArrayList keeps the field serializable along with
	 * the class.
	 */
	private ArrayList<String> text;
	private String image;
	/**发送人*/
	private String formUser;
	private String nickname;
	/**
	 * Answer for a question-style packet, kept apart from bonus_question and bonus_option, which
	 * the field notes tie to auctions.
	 */
	private String bonus_answer;
	/*红包id*/
	private String bonusId;
	/*动态id*/
	private String dynamicId;
	/*participant_text id*/
	private String feedId;
	/*participant_text userId*/
	private String userid;
	/**发贴人群头像*/
	private String fromLogo;
	/**1竞拍，3竞拍结束 2-最终竞拍者已确认或则超期，4-发帖取回，5-最终竞拍者为你，6扣除乐币（微信出题专用），***微信抢到红包扣提示**   */
	private String bonusSort;
	/*竞拍红包专用  竞拍问题*/
	private String bonus_question;
	/*竞拍红包专用  竞拍选项*/
	private ArrayList<String> bonus_option;
	/**
	 * Flower count and its limit are both strings; compare them only after parsing, since as text
	 * "10" ranks below "9".
	 */
	private String flowerNum;
	private String flowerLimitNum;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getFormUser() {
		return formUser;
	}
	public void setFormUser(String formUser) {
		this.formUser = formUser;
	}
	public String getBonusType() {
		return bonusType;
	}
	public void setBonusType(String bonusType) {
		this.bonusType = bonusType;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBonus_answer() {
		return bonus_answer;
	}
	public void setBonus_answer(String bonus_answer) {
		this.bonus_answer = bonus_answer;
	}
	public String getBonusId() {
		return bonusId;
	}
	public void setBonusId(String bonusId) {
		this.bonusId = bonusId;
	}
	public String getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * item.
	 */
	public ArrayList<String> getText() {
		return text;
	}
	public void setText(ArrayList<String> text) {
		this.text = text;
	}
	public String getFromLogo() {
		return fromLogo;
	}
	public void setFromLogo(String fromLogo) {
		this.fromLogo = fromLogo;
	}
	public String getBonusSort() {
		return bonusSort;
	}
	public void setBonusSort(String bonusSort) {
		this.bonusSort = bonusSort;
	}
	public String getBonus_question() {
		return bonus_question;
	}
	public void setBonus_question(String bonus_question) {
		this.bonus_question = bonus_question;
	}
	/**
	 * Same reference sharing as getText: the option list returned is the one held here.
	 */
	public ArrayList<String> getBonus_option() {
		return bonus_option;
	}
	public void setBonus_option(ArrayList<String> bonus_option) {
		this.bonus_option = bonus_option;
	}
	public String getFlowerNum() {
		return flowerNum;
	}
	public void setFlowerNum(String flowerNum) {
		this.flowerNum = flowerNum;
	}
	public String getFlowerLimitNum() {
		return flowerLimitNum;
	}
	public void setFlowerLimitNum(String flowerLimitNum) {
		this.flowerLimitNum = flowerLimitNum;
	}
	public String getFeedId() {
		return feedId;
	}
	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

	
}
