/*
 * A plain holder for one album's name, set and read through its accessors.
 */
package com.sellevia.com.beans;

/**
 * 相册：群相册里的一个相册（名称）。
 */
public class AlbumBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
