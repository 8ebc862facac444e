/*
 * Mutable record of a post row: strings, two string arrays and a boolean, each set on its own with
 * no checks across fields. Many values can be set but not read back through an accessor (time,
 * postdId, description, loveCount, hostmax, newImages, image, smallImages, love). Nothing keeps
 * the joined string newImages in step with the array image, or newSmallImages with smallImages, so
 * whoever fills one form must fill the matching one too.
 */
package com.sellevia.com.beans;

/**
 * 一条帖子（posts-love 列表的一行）：正文、作者、点赞数、图片等；newImages / newSmallImages 为以 & 连接的图片地址
 */
public class DiscoverBean {
	private String content;
	/**
	 * dragCount and loveCount are independent strings; changing one never touches the other.
	 */
	private String dragCount;
	private String gender;
	private String time;
	private String userlogo;
	private String title;
	private String id;
	private String postdId;
	private String userid;
	private String username;
	private String newImage;
	private String description;
	private String loveCount;
	private String hostmax;
	private String usermark;
	private String isImages;
	private String newImages;
	private String newSmallImages;
	/**
	 * The setters store the array reference itself, so later writes into the caller's array show
	 * through this bean as well.
	 */
	private String[] image;
	private String[] smallImages;
	/**
	 * Defaults to false until setLove is called.
	 */
	private boolean love;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDragCount() {
		return dragCount;
	}

	public void setDragCount(String dragCount) {
		this.dragCount = dragCount;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserlogo() {
		return userlogo;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPostdId(String postdId) {
		this.postdId = postdId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNewImage() {
		return newImage;
	}

	public void setNewImage(String newImage) {
		this.newImage = newImage;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLoveCount(String loveCount) {
		this.loveCount = loveCount;
	}

	public void setHostmax(String hostmax) {
		this.hostmax = hostmax;
	}

	public String getUsermark() {
		return usermark;
	}

	public void setUsermark(String usermark) {
		this.usermark = usermark;
	}

	public String getIsImages() {
		return isImages;
	}

	public void setIsImages(String isImages) {
		this.isImages = isImages;
	}

	public void setNewImages(String newImages) {
		this.newImages = newImages;
	}

	public String getNewSmallImages() {
		return newSmallImages;
	}

	public void setNewSmallImages(String newSmallImages) {
		this.newSmallImages = newSmallImages;
	}

	public void setImage(String[] image) {
		this.image = image;
	}

	public void setSmallImages(String[] smallImages) {
		this.smallImages = smallImages;
	}

	public void setLove(boolean love) {
		this.love = love;
	}
}
