/*
 * All five are getter-only strings; a reply that fills only one of the two sets leaves the others
 * null, so check the set you read.
 */
package com.sellevia.com.beans;

/**
 * A web novel site: name and url (the site list), web_id, web_name and web_logo (search results).
 */
public class WebsiteBean {
	private String name;
	private String url;
	private String web_id;
	private String web_name;
	private String web_logo;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getWeb_id() {
		return web_id;
	}

	public String getWeb_name() {
		return web_name;
	}

	public String getWeb_logo() {
		return web_logo;
	}
}
