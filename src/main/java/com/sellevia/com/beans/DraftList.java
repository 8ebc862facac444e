/*
 * Response wrapper for draft posts: a code string and the list of Postslist entries, each with
 * accessors.
 */
package com.sellevia.com.beans;

import java.util.List;

public class DraftList {

	
	private String code;
	private List<Postslist> postsList;
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	
	public List<Postslist> getPostsList() {
		return postsList;
	}
	public void setPostsList(List<Postslist> postsList) {
		this.postsList = postsList;
	}

	
	
}
