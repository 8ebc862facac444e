/*
 * Holds one cell of an emotion page as EmotionSystem builds it: built-in entries carry only a type
 * and a drawable name, downloaded ones add their package and local image paths, and recommend
 * entries carry a package's id, zip url and thumbnail.
 */
package com.easemob.applib.model;

import java.io.Serializable;

/**
 * One emotion of an emotion page. Type 1 is a built-in emotion (a drawable named by name); other types are
 * emotions of a downloaded package (localPathPng / localPathGif on external storage, url on the server).
 * On the recommend pages an entry stands for a package to download (id "0": nothing left to recommend).
 */
public class EmotionBean implements Serializable {
	/**
	 * Changing this value makes forms serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * On recommend entries this is the package id; sortEmotionPages keeps one entry per id and
	 * drops the "0" entry.
	 */
	private String id;
	private int type; // 1 built-in
	private String name;
	private String packageName;
	/**
	 * For a downloaded emotion this is the smilie_image from the package's config; for a recommend
	 * entry it is the package's zip url.
	 */
	private String url;
	private String thumbnailUrl;
	private String localPathPng;
	private String localPathGif;
	private String limit; // text shown while the package downloads
	private boolean loading; // the package is downloading

	public String getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getUrl() {
		return url;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public String getLocalPathPng() {
		return localPathPng;
	}
	public String getLocalPathGif() {
		return localPathGif;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public boolean isLoading() {
		return loading;
	}
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	// setters used by EmotionSystem when it builds the pages
	public void setId(String id) {
		this.id = id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public void setLocalPathPng(String localPathPng) {
		this.localPathPng = localPathPng;
	}
	public void setLocalPathGif(String localPathGif) {
		this.localPathGif = localPathGif;
	}
}
