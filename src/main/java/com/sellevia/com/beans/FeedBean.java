/*
 * Serializable, mutable record of one post. Flags such as isSmallPic, isLove, isTop and isHide are
 * strings, so checks compare text like "1" rather than booleans, and a null flag must read as not
 * set. Lists are held by reference, so a getter hands back the live list and adding to it changes
 * the bean. type, tag, qq and email have getters but no setters, so nothing can change them
 * through the accessors.
 */
package com.sellevia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One post (帖子) as the posts endpoints send it under "postsInfo" / in post lists.
 */
public class FeedBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable after compatible field
	 * changes; changing it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String title;
	private String desc;
	private String tag;
	private List<String> tagList;
	/**
	 * Declared as ArrayList, not List, so setPic and setSmallPic accept only ArrayList and getters
	 * return that type.
	 */
	private ArrayList<String> pic; // 大图
	private ArrayList<String> smallPic; // 缩略图
	private String isSmallPic; // "1": show smallPic
	private String time; // 发帖时间
	/**
	 * Serializing a FeedBean also serializes userInfo, groupInfo and every list element, so each
	 * of those types must be Serializable or writing fails at runtime with
	 * NotSerializableException.
	 */
	private UserBean userInfo; // 作者
	private GroupBean groupInfo; // 所在的吧
	private String isLove; // "1": I liked it
	/**
	 * Counts are strings: changing one locally means parse, adjust, write back, e.g. loveNum "12"
	 * plus one like becomes 13 and is stored as "13".
	 */
	private String loveNum;
	private String commentNum;
	private String showNum;
	private String shareNum;
	private String isTop; // "1": 置顶
	private String isHide; // 是否隐藏
	private String endDesc; // 结束语
	private String giftUserNum; // 打赏人数
	private String giftNum; // 打赏总金额
	private String recTitle;
	private String readUrl; // 外链link
	/**
	 * loveUserList and giftUserList are separate from loveNum and giftUserNum; adding a name to a
	 * list does not change the count string.
	 */
	private List<String> loveUserList; // 最新点赞列表
	private List<String> giftUserList; // 打赏列表
	private String contact;
	private String qq;
	private String email;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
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
	public String getTag() {
		return tag;
	}
	public List<String> getTagList() {
		return tagList;
	}
	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}
	/**
	 * Returns the stored list itself, not a copy, and may return null if none was set.
	 */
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
	public String getShowNum() {
		return showNum;
	}
	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}
	public String getShareNum() {
		return shareNum;
	}
	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public String getIsHide() {
		return isHide;
	}
	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}
	public String getEndDesc() {
		return endDesc;
	}
	public void setEndDesc(String endDesc) {
		this.endDesc = endDesc;
	}
	public String getGiftUserNum() {
		return giftUserNum;
	}
	public void setGiftUserNum(String giftUserNum) {
		this.giftUserNum = giftUserNum;
	}
	public String getGiftNum() {
		return giftNum;
	}
	public void setGiftNum(String giftNum) {
		this.giftNum = giftNum;
	}
	public String getRecTitle() {
		return recTitle;
	}
	public void setRecTitle(String recTitle) {
		this.recTitle = recTitle;
	}
	public String getReadUrl() {
		return readUrl;
	}
	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}
	public List<String> getLoveUserList() {
		return loveUserList;
	}
	public void setLoveUserList(List<String> loveUserList) {
		this.loveUserList = loveUserList;
	}
	public List<String> getGiftUserList() {
		return giftUserList;
	}
	public void setGiftUserList(List<String> giftUserList) {
		this.giftUserList = giftUserList;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getQq() {
		return qq;
	}
	public String getEmail() {
		return email;
	}
}
