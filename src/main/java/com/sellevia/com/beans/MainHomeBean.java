/*
 * Serializable row whose int type decides which fields matter: the post fields for types 0 and 2,
 * mRecommendList for type 1. Nothing enforces this, because every setter works for any type, so a
 * type-1 row can still carry a title. A row whose type was never set reads as 0. Counts and flags
 * are strings, as in FeedBean.
 */
package com.sellevia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the square's recommend list: a post (type 0 with pictures, 2 without) or the recommended users block (type 1).
 */
public class MainHomeBean implements Serializable {
	/**
	 * The fixed UID keeps serialized rows readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int defaulting to 0, so an unset row is treated as type 0.
	 */
	private int type; // 0 / 1 / 2
	private String id;
	private String title;
	private String desc;
	private ArrayList<String> pic;
	private ArrayList<String> smallPic;
	/**
	 * String flag; compare it as text, since null means not set.
	 */
	private String isSmallPic;
	private String time;
	private UserBean userInfo;
	private GroupBean groupInfo;
	private String isLove;
	private String loveNum;
	private String commentNum;
	private String shareNum;
	/**
	 * Declared as List, so Java serialization works only if the instance set here is itself
	 * serializable (ArrayList is); the accessors are named getmRecommendList and
	 * setmRecommendList.
	 */
	private List<UserBean> mRecommendList; // type 1 only
	private String recTitle;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<String> getPic() {
		return pic;
	}

	public void setPic(ArrayList<String> pic) {
		this.pic = pic;
	}

	public ArrayList<String> getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(ArrayList<String> smallPic) {
		this.smallPic = smallPic;
	}

	public String getIsSmallPic() {
		return isSmallPic;
	}

	public void setIsSmallPic(String isSmallPic) {
		this.isSmallPic = isSmallPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;
	}

	public GroupBean getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupBean groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getIsLove() {
		return isLove;
	}

	public void setIsLove(String isLove) {
		this.isLove = isLove;
	}

	public String getLoveNum() {
		return loveNum;
	}

	public void setLoveNum(String loveNum) {
		this.loveNum = loveNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public List<UserBean> getmRecommendList() {
		return mRecommendList;
	}

	public void setmRecommendList(List<UserBean> mRecommendList) {
		this.mRecommendList = mRecommendList;
	}

	public String getRecTitle() {
		return recTitle;
	}

	public void setRecTitle(String recTitle) {
		this.recTitle = recTitle;
	}
}
