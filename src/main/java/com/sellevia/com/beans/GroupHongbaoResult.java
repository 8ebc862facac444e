/*
 * Result of a red packet query: a code, the list of GroupHongbaoListInfo entries, and count and
 * money summaries held as strings.
 */
package com.sellevia.com.beans;

import java.util.List;

public class GroupHongbaoResult {
	
	private String code;
	/**
	 * Stored and returned by reference, so callers that edit the list change this result.
	 */
	private List<GroupHongbaoListInfo> hbListInfo;
	/**我获得 total  某个包",表示我抢了某个红包",签到乐币库，获得”金额“*/
	private String obtainedCount;
	
	/**1,太好太快....*/
	private String hbCount;
	/**整个红包的金额*/
	private String totalmoney;
	/**我领取的金额 ，3竞拍结束//我获得了" +  obtainedMoney*/
	private String obtainedMoney;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<GroupHongbaoListInfo> getHbListInfo() {
		return hbListInfo;
	}
	public void setHbListInfo(List<GroupHongbaoListInfo> hbListInfo) {
		this.hbListInfo = hbListInfo;
	}
	public String getHbCount() {
		return hbCount;
	}
	public void setHbCount(String hbCount) {
		this.hbCount = hbCount;
	}
	public String getObtainedCount() {
		return obtainedCount;
	}
	public void setObtainedCount(String obtainedCount) {
		this.obtainedCount = obtainedCount;
	}
	
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getObtainedMoney() {
		return obtainedMoney;
	}
	public void setObtainedMoney(String obtainedMoney) {
		this.obtainedMoney = obtainedMoney;
	}
	/**
	 * Leaves out code, so a log line shows the list and the four summary strings; each list
	 * element prints through its own toString.
	 */
	@Override
	public String toString() {
		return "GroupHongbaoResult [hbListInfo=" + hbListInfo + ", hbCount="
				+ hbCount + ", obtainedCount=" + obtainedCount + ", totalmoney="
				+ totalmoney + ", obtainedMoney=" + obtainedMoney + "]";
	}
	
	
}
