/*
 * Pairs a book's article info with its group info so one search hit carries both together.
 */
package com.sellevia.com.beans;

/**
 * 发现搜索书籍bean
 */
public class DiscoverSearchResultBookBean {
	private ArticleInfoBean bookInfo;
	private GroupBean groupInfo;
	public ArticleInfoBean getBookInfo() {
		return bookInfo;
	}
	public void setBookInfo(ArticleInfoBean bookInfo) {
		this.bookInfo = bookInfo;
	}
	public GroupBean getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(GroupBean groupInfo) {
		this.groupInfo = groupInfo;
	}
	
}
