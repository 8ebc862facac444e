/*
 * Holds one list entry's type, page url, title, two image urls and description as strings, and is
 * Serializable so a whole instance fits in an Intent extra; type and url have getters only.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * 榜单：list-desc 返回的一个榜单（类型、榜单页地址、标题、发现页图标、介绍页背景图、介绍）。
 * Travels between screens as the "single" extra.
 */
public class SingleBean implements Serializable {
	/**
	 * Fixed, so serialized instances are matched by this value rather than one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String url;
	private String title;
	private String found_image;
	private String back_image;
	private String desc;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFound_image() {
		return found_image;
	}

	public void setFound_image(String found_image) {
		this.found_image = found_image;
	}

	public String getBack_image() {
		return back_image;
	}

	public void setBack_image(String back_image) {
		this.back_image = back_image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
