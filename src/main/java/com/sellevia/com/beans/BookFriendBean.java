/*
 * Plain data holder: each value sits in a private string field reached only through its getter and
 * setter pair, and nothing checks one field against another. Numbers and times such as count and
 * time stay text exactly as set, so a caller must parse them before doing arithmetic.
 */
package com.sellevia.com.beans;

/**
 * 赞过一条帖子的书友（event-get_assist_list 的一行）；text 与 count 是帖子本身的正文和点赞总数
 */
public class BookFriendBean {
	private String logo;
	private String text;
	/**
	 * count is a String, so "12" and "9" compare as text ("12" < "9"); parse it before sorting or
	 * incrementing.
	 */
	private String count;
	private String userId;
	private String sex;
	private String time;
	private String username;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
