/*
 * Serializable record of one comment together with its first replies; counts and flags are strings
 * as the server sends them. id, host, userType, authorLevel, isCheck, orderNum, image and
 * flowerNum have only getters, so nothing can change them through the accessors. getReplay_list
 * creates the reply list on its first call and keeps it, so callers can add replies without a null
 * check and always get the same list back.
 */
package com.sellevia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment of a post (the comment list "list", "commentInfo") with its first replies.
 */
public class FeedCommentBean implements Serializable {
	/**
	 * The fixed UID keeps serialized comments readable across compatible changes; the nested
	 * replies are serialized with the comment.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String host; // the post's host for the like call
	private String userid;
	private String nickname;
	private String logo;
	private String userType; // "2" author, "3" editor
	private String authorLevel;
	private String isCheck; // "1": certified
	private String time; // seconds
	private String orderNum; // floor
	private String text;
	private String image;
	private String small_image;
	/**
	 * repCount, zanCount and remainCount are plain strings; adding a reply to replay_list does not
	 * update them, so adjust them by hand, e.g. repCount "3" after one new reply becomes "4".
	 */
	private String repCount; // replies
	private String zanCount; // likes
	private String isLove; // "1": I liked it
	private String flowerNum;
	private String remainCount; // replies not loaded yet
	/**
	 * May be null until getReplay_list is first called, so read it only through that getter.
	 */
	private ArrayList<FeedCommentToCommentBean> replay_list;

	public String getId() {
		return id;
	}

	public String getHost() {
		return host;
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUserType() {
		return userType;
	}

	public String getAuthorLevel() {
		return authorLevel;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public String getSmall_image() {
		return small_image;
	}

	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}

	public String getRepCount() {
		return repCount;
	}

	public void setRepCount(String repCount) {
		this.repCount = repCount;
	}

	public String getZanCount() {
		return zanCount;
	}

	/**
	 * To toggle a like locally, change both isLove and zanCount; nothing here keeps them in step.
	 */
	public void setZanCount(String zanCount) {
		this.zanCount = zanCount;
	}

	public String getIsLove() {
		return isLove;
	}

	public void setIsLove(String isLove) {
		this.isLove = isLove;
	}

	public String getFlowerNum() {
		return flowerNum;
	}

	public String getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	/** never null: a reply sent or loaded is added to this list */
	public ArrayList<FeedCommentToCommentBean> getReplay_list() {
		// A bean whose list was never set gets a new empty list here, and it is stored in the
		// field, so later calls return that same list along with whatever was added.
		if (replay_list == null) {
			replay_list = new ArrayList<FeedCommentToCommentBean>();
		}
		return replay_list;
	}
}
