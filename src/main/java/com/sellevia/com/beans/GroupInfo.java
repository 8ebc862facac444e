/*
 * Flat, mutable record that holds a group's own fields, its book's fields and a list of active
 * users in one bean. groupType, itemid and adminid have setters but no getters, so once set they
 * cannot be read back through the accessors. tags and activeUser are stored and returned by
 * reference, with no copying. Fields and accessors keep spellings such as groupDescrition and
 * is_group_user as written, and renaming one changes the property name that name-based tools bind
 * to.
 */
package com.sellevia.com.beans;

import java.util.List;

/**
 * A group's details (group-index): the group, the book it belongs to and its active members.
 */
public class GroupInfo {
	/**
	 * id, groupid and tx_groupid are three separate ids; nothing here derives one from another.
	 */
	private String id;
	private String groupid;
	private String tx_groupid;
	private String groupType;
	private String itemid;
	private String groupname;
	private String groupLogo;
	private String adminid;
	/**
	 * groupDescrition and authorDescription are independent strings; the bean never picks one over
	 * the other.
	 */
	private String groupDescrition;
	private String authorDescription;
	/**
	 * joinType, groupSum, userNum and dynamicCount are strings, so compare or parse them as text.
	 */
	private String joinType;
	private String groupSum;
	/**
	 * A string flag with no default; a group that never had it set returns null.
	 */
	private String is_group_user;
	private String userNum;
	private String dynamicCount;
	/**
	 * getTags returns the stored array itself, so writing into it changes the bean; copy it first
	 * if the bean must stay unchanged.
	 */
	private String[] tags;
	private String bookLogo;
	private String bookname;
	private String author;
	/**
	 * bookDescription is separate from groupDescrition; a group with no book leaves the book
	 * fields null.
	 */
	private String bookDescription;
	private String articleid;
	/**
	 * Holds User items, not the UserBean used by the other beans in this package, so the two lists
	 * are not interchangeable; it may be null if never set.
	 */
	private List<User> activeUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getTx_groupid() {
		return tx_groupid;
	}

	public void setTx_groupid(String tx_groupid) {
		this.tx_groupid = tx_groupid;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public String getGroupDescrition() {
		return groupDescrition;
	}

	public void setGroupDescrition(String groupDescrition) {
		this.groupDescrition = groupDescrition;
	}

	public String getAuthorDescription() {
		return authorDescription;
	}

	public void setAuthorDescription(String authorDescription) {
		this.authorDescription = authorDescription;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public String getGroupSum() {
		return groupSum;
	}

	public void setGroupSum(String groupSum) {
		this.groupSum = groupSum;
	}

	public String getIs_group_user() {
		return is_group_user;
	}

	public void setIs_group_user(String is_group_user) {
		this.is_group_user = is_group_user;
	}

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(String dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getBookLogo() {
		return bookLogo;
	}

	public void setBookLogo(String bookLogo) {
		this.bookLogo = bookLogo;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookDescription() {
		return bookDescription;
	}

	public void setBookDescription(String bookDescription) {
		this.bookDescription = bookDescription;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public List<User> getActiveUser() {
		return activeUser;
	}

	public void setActiveUser(List<User> activeUser) {
		this.activeUser = activeUser;
	}
}
