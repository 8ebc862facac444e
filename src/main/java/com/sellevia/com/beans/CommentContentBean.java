/*
 * One piece of comment content: plain text in str, or a linked user, with isUser telling which
 * applies.
 */
package com.sellevia.com.beans;

public class CommentContentBean {
	private boolean isUser;
	private String str;
	private UserBean user;
	public boolean isUser() {
		return isUser;
	}
	/**
	 * Boolean overload of setUser sets only the flag and leaves the UserBean untouched.
	 */
	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public UserBean getUser() {
		return user;
	}
	public void setUser(UserBean user) {
		this.user = user;
	}
	
}
