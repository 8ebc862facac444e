/*
 * Serializable record of one reply, kept inside a comment's reply list. id and time can be set but
 * have no getters, and flowerNum can be read but not set, so each of those reads back only what
 * was filled in outside these accessors.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * A reply to a comment of a post ("replay_list", posts-replay_posts_list "list").
 */
public class FeedCommentToCommentBean implements Serializable {
	/**
	 * Needed because the parent comment serializes its reply list, and every element must
	 * serialize too.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String nickname;
	private String text;
	private String time; // seconds
	private String flowerNum;

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlowerNum() {
		return flowerNum;
	}
}
