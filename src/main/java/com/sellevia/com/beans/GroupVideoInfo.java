/*
 * Serializable record of one live show, with a getter and a setter for every field. Start and end
 * times are strings, so they must be parsed before comparing or subtracting: start "1000" and end
 * "4600" give a length of 3600. Serializing it also writes the streamer's UserBean, which must be
 * Serializable too.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * A live show of a group: who streams, when (seconds) and where (push, play and custom urls).
 */
public class GroupVideoInfo implements Serializable {
	/**
	 * The fixed UID keeps serialized shows readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private UserBean userInfo; // the streamer
	private String start_time;
	private String end_time;
	/**
	 * get_url and put_url are separate addresses; setting one never fills the other.
	 */
	private String get_url; // play
	private String put_url; // push
	private String custome_url; // the show's own page

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UserBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getGet_url() {
		return get_url;
	}

	public void setGet_url(String get_url) {
		this.get_url = get_url;
	}

	public String getPut_url() {
		return put_url;
	}

	public void setPut_url(String put_url) {
		this.put_url = put_url;
	}

	public String getCustome_url() {
		return custome_url;
	}

	public void setCustome_url(String custome_url) {
		this.custome_url = custome_url;
	}
}
