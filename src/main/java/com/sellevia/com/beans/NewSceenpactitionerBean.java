/*
 * Three read-only string lists with no setters or constructor, so each is null until filled
 * outside these accessors; null-check before iterating.
 */
package com.sellevia.com.beans;

import java.util.List;

/**
 * The filters of the new practitioners (新人求包养) list (posts-tag "tagEditorSearchList").
 */
public class NewSceenpactitionerBean {
	private List<String> job;
	private List<String> workTime;
	private List<String> company;

	public List<String> getJob() {
		return job;
	}

	public List<String> getWorkTime() {
		return workTime;
	}

	public List<String> getCompany() {
		return company;
	}
}
