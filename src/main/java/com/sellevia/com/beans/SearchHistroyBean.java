/*
 * Wraps one saved search text, set once in the constructor and read through getContent.
 */
package com.sellevia.com.beans;

/**
 * 一条搜索历史（DBAdapter 的 search_history 表）
 */
public class SearchHistroyBean {
	private String content;

	public SearchHistroyBean(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
