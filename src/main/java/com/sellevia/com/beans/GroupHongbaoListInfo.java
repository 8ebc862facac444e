/*
 * Plain, mutable record of one receiver. Every field, the amount obtainmoney and time included, is
 * a string, so totals or sorting by amount need parsing first: "1.5" and "2" must sum to 3.5, not
 * concatenate to "1.52".
 */
package com.sellevia.com.beans;

/**
 * One receiver of a group red packet.
 */
public class GroupHongbaoListInfo {
	private String nickname;
	/**
	 * Stored exactly as given; no rounding or currency handling happens here.
	 */
	private String obtainmoney;
	private String userid;
	private String userlogo;
	private String time;

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getObtainmoney() {
		return obtainmoney;
	}
	public void setObtainmoney(String obtainmoney) {
		this.obtainmoney = obtainmoney;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserlogo() {
		return userlogo;
	}
	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
