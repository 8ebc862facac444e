/*
 * Holds the four share fields as strings behind getters only; with no setters or constructor here,
 * a new instance reports all four as null.
 */
package com.sellevia.com.beans;

/**
 * The share content of a share-get reply: title, text, picture url and the link that is shared.
 */
public class ShareBean {
	private String title;
	private String content;
	private String pic;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
