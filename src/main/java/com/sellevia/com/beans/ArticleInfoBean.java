/*
 * Holds one book of a book list as strings from the server reply, plus one local flag. Only bookid
 * and taskFlag have setters. The book is Serializable, so the flag travels with it when it is
 * serialized.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * A book (作品) of a user's or a search's "bookList".
 */
public class ArticleInfoBean implements Serializable {
	/**
	 * An explicit version id; changing it makes books serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String bookid;
	private String userid;
	private String title;
	private String author;
	private String pic;
	private String url;
	private String theme;
	private String sign_site; // 签约网站
	private String click; // 点击量
	/**
	 * Defaults to false. It is the one field a list of loaded books uses to mark which of them are
	 * picked.
	 */
	private boolean taskFlag; // local: book picked for a task, not sent by the server

	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public String getUserid() {
		return userid;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getPic() {
		return pic;
	}
	public String getUrl() {
		return url;
	}
	public String getTheme() {
		return theme;
	}
	public String getSign_site() {
		return sign_site;
	}
	public String getClick() {
		return click;
	}
	public boolean isTaskFlag() {
		return taskFlag;
	}
	public void setTaskFlag(boolean taskFlag) {
		this.taskFlag = taskFlag;
	}
}
