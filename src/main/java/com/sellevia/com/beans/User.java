/*
 * Holds a user's account, profile and list-row fields together with the code and msg of the reply
 * that carried them. Several accessors are named unlike their fields, e.g. getSignature reads sign
 * and getIdentity reads is_author, so the field name, not the accessor, ties a value to its key.
 * Compare getCode with LOGIN_SUCCESS to tell a good login from a failed one.
 */
package com.sellevia.com.beans;

/**
 * A user: the logged-in user (kept as JSON by LocalStore, fields named after the server's keys) or a user
 * of a list (friends, fans, group members, search results).
 */
public class User {

	/** code of a successful login */
	public static final String LOGIN_SUCCESS = "1";

	/**
	 * Read by both getUid and getUserid, so the two return the same value; setUid is its only
	 * setter.
	 */
	private String userid;
	private String token;
	private String username;
	private String nickname;
	private String logo;
	private String sex;
	private String age;
	/**
	 * Reached through getSignature and setSignature.
	 */
	private String sign;
	/**
	 * Setter only, as are tel, expireTime, is_badge, badgeLogo and showDeleteButton: this class
	 * never reads them back.
	 */
	private String city;
	private String tel;
	/**
	 * Compared with LOGIN_SUCCESS as text, so use equals, not ==.
	 */
	private String code;
	/**
	 * Returned by both getMessage and getContent.
	 */
	private String msg;
	private String expireTime;
	private String userType;
	private String authorLevel;
	private String isCheck;
	/**
	 * Reached through getHonhour and setHonhour despite their spelling.
	 */
	private String honour;
	/**
	 * An int, unlike the string flags around it, so an unset value reads 0.
	 */
	private int is_fans;
	/**
	 * Exposed as getHasGroup and setHasGroup.
	 */
	private String is_group;
	/**
	 * Exposed as getIdentity and setIdentity.
	 */
	private String is_author;
	/**
	 * Exposed as getSendHongbao and setSendHongbao.
	 */
	private String is_bonus;
	private String is_badge;
	private String badgeLogo;
	private String recInfo;
	private String time;
	/**
	 * An int row type that reads 0 until set.
	 */
	private int type;
	private String userBookStatus;
	private String user_level_rank;
	/**
	 * Both times are longs that read 0 until set.
	 */
	private long addGroup_time;
	private long activeGroup_time;
	private String loginNum;
	private boolean showDeleteButton;

	/**
	 * Same field as getUserid; either accessor may be used.
	 */
	public String getUid() {
		return userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUid(String userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return sign;
	}

	public void setSignature(String sign) {
		this.sign = sign;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return msg;
	}

	/**
	 * Same value as getMessage, the msg field.
	 */
	public String getContent() {
		return msg;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAuthorLevel() {
		return authorLevel;
	}

	public void setAuthorLevel(String authorLevel) {
		this.authorLevel = authorLevel;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getHonhour() {
		return honour;
	}

	public void setHonhour(String honour) {
		this.honour = honour;
	}

	public int getIs_fans() {
		return is_fans;
	}

	public void setIs_fans(int is_fans) {
		this.is_fans = is_fans;
	}

	public String getHasGroup() {
		return is_group;
	}

	public void setHasGroup(String is_group) {
		this.is_group = is_group;
	}

	public String getIdentity() {
		return is_author;
	}

	public void setIdentity(String is_author) {
		this.is_author = is_author;
	}

	public String getSendHongbao() {
		return is_bonus;
	}

	public void setSendHongbao(String is_bonus) {
		this.is_bonus = is_bonus;
	}

	public void setIs_badge(String is_badge) {
		this.is_badge = is_badge;
	}

	public void setBadgeLogo(String badgeLogo) {
		this.badgeLogo = badgeLogo;
	}

	public String getRecInfo() {
		return recInfo;
	}

	public void setRecInfo(String recInfo) {
		this.recInfo = recInfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserBookStatus() {
		return userBookStatus;
	}

	public void setUserBookStatus(String userBookStatus) {
		this.userBookStatus = userBookStatus;
	}

	public String getUser_level_rank() {
		return user_level_rank;
	}

	public void setUser_level_rank(String user_level_rank) {
		this.user_level_rank = user_level_rank;
	}

	public long getAddGroup_time() {
		return addGroup_time;
	}

	public void setAddGroup_time(long addGroup_time) {
		this.addGroup_time = addGroup_time;
	}

	public long getActiveGroup_time() {
		return activeGroup_time;
	}

	public void setActiveGroup_time(long activeGroup_time) {
		this.activeGroup_time = activeGroup_time;
	}

	public String getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(String loginNum) {
		this.loginNum = loginNum;
	}

	public void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;
	}
}
