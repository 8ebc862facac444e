/*
 * Holds one row of the video list, either a live show or an album of replays, with its status,
 * cover, group, counts, streamer and stream urls. All fields but userInfo are strings, each with a
 * getter and setter, so a row can be built or changed in code as well as read from a reply.
 * Because it is Serializable, a row is written whole together with its UserBean.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * A row of the video list: a live show (typeName "0") or an album of replays ("1").
 */
public class VideoBean implements Serializable {
	/**
	 * Fixed, so serialized rows are matched by this value rather than by the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String typeName; // "0" live, "1" album
	/**
	 * Holds the display label itself, so checks must use equals with the exact text.
	 */
	private String staus; // "直播中", "预告" or "回放"
	private String time; // start of a coming show
	private String id;
	/**
	 * The cover picture; the field keeps the name imag.
	 */
	private String imag;
	private String desc;
	private String groupId; // the group, or the album
	private String groupName;
	private String logo;
	/**
	 * Counts are kept as text; parse before doing arithmetic and allow for null.
	 */
	private String liveNum;
	private String viewNum;
	private String livePush; // reminder set
	private UserBean userInfo; // the streamer
	/**
	 * put_url and get_url keep the reply's underscore spelling, as do start_time, end_time and
	 * live_custome_url.
	 */
	private String put_url;
	private String get_url;
	/**
	 * The times are kept as text, so ordering them needs parsing first.
	 */
	private String start_time;
	private String end_time;
	/**
	 * The field name must match the key, so it cannot be renamed on its own.
	 */
	private String live_custome_url;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getStaus() {
		return staus;
	}

	public void setStaus(String staus) {
		this.staus = staus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImag() {
		return imag;
	}

	public void setImag(String imag) {
		this.imag = imag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLiveNum() {
		return liveNum;
	}

	public void setLiveNum(String liveNum) {
		this.liveNum = liveNum;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getLivePush() {
		return livePush;
	}

	public void setLivePush(String livePush) {
		this.livePush = livePush;
	}

	public UserBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;
	}

	public String getPut_url() {
		return put_url;
	}

	public void setPut_url(String put_url) {
		this.put_url = put_url;
	}

	public String getGet_url() {
		return get_url;
	}

	public void setGet_url(String get_url) {
		this.get_url = get_url;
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

	public String getLive_custome_url() {
		return live_custome_url;
	}

	public void setLive_custome_url(String live_custome_url) {
		this.live_custome_url = live_custome_url;
	}
}
