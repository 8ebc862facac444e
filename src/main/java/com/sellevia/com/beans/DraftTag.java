/*
 * Gathers the tag collections a draft screen may need: plain string lists for all tags, editor
 * tags and job tags, and wrapper objects for buy, editor and job search results, plus a code
 * string. Each field has its own getter and setter and none depends on another, so any of them may
 * be null while the rest are filled.
 */
package com.sellevia.com.beans;

import java.util.List;

public class DraftTag {
	/**
	 * The search fields use wrapper types while tagList, tagEditorList and tagJobList are plain
	 * List<String>, so mapping code must match each field's shape.
	 */
	private Tagbuylist tagBuyList;//	约书帖子	全部
	private List<String> tagEditorList;//	参赛帖子	全部
	private Tageditorsearchlist tagEditorSearchList;//	参赛帖子	搜索
	private Tagbuysearchlist tagBuySearchList;//	约书帖子	搜索
	private List<String> tagList;//	全部
	private List<String> tagJobList;//工作搜索和完整版全部
	private Tagjobsearchlist tagJobSearchList;//	工作和完整版	搜索
	/**
	 * Code string stored next to the lists; no accessor checks it before returning a list.
	 */
	private String code;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<String> getTagList() {
		return tagList;
	}
	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}
	public List<String> getTagJobList() {
		return tagJobList;
	}
	public void setTagJobList(List<String> tagJobList) {
		this.tagJobList = tagJobList;
	}

	/**
	 * Returns the stored wrapper by reference; it stays null until setTagBuyList is called.
	 */
	public Tagbuylist getTagBuyList() {
		return tagBuyList;
	}
	public void setTagBuyList(Tagbuylist tagBuyList) {
		this.tagBuyList = tagBuyList;
	}
	public List<String> getTagEditorList() {
		return tagEditorList;
	}
	public void setTagEditorList(List<String> tagEditorList) {
		this.tagEditorList = tagEditorList;
	}

	public Tageditorsearchlist getTagEditorSearchList() {
		return tagEditorSearchList;
	}
	public void setTagEditorSearchList(Tageditorsearchlist tagEditorSearchList) {
		this.tagEditorSearchList = tagEditorSearchList;
	}
	public Tagbuysearchlist getTagBuySearchList() {
		return tagBuySearchList;
	}
	public void setTagBuySearchList(Tagbuysearchlist tagBuySearchList) {
		this.tagBuySearchList = tagBuySearchList;
	}
	public Tagjobsearchlist getTagJobSearchList() {
		return tagJobSearchList;
	}
	public void setTagJobSearchList(Tagjobsearchlist tagJobSearchList) {
		this.tagJobSearchList = tagJobSearchList;
	}
	
	
	
}
