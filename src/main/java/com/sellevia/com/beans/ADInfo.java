/*
 * Carries one ad entry: the picture url and where a tap leads. The destination is given as a link
 * kind plus a target whose meaning depends on that kind. The class is Serializable, so an entry
 * can be put whole into an Intent or Bundle extra.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * One advertisement (splash picture / banner) of an ad list reply: picture, link kind and its target.
 */
public class ADInfo implements Serializable {
	/**
	 * An explicit version id; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String ad_image; // picture url
	private String link_type; // article / h5 / chat
	/**
	 * Read together with link_type; the same string is a post id, a url or group ids depending on
	 * that kind.
	 */
	private String link_target; // post id, url or group ids
	private String type;
	private String share;

	public String getAd_image() {
		return ad_image;
	}

	public void setAd_image(String ad_image) {
		this.ad_image = ad_image;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public String getLink_target() {
		return link_target;
	}

	public void setLink_target(String link_target) {
		this.link_target = link_target;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}
}
