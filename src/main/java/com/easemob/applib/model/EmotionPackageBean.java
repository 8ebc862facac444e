/*
 * Describes one emotion package and carries the pages EmotionSystem builds for it; packageType
 * decides where sortAllEmotionPage places the package in the bar.
 */
package com.easemob.applib.model;

import java.util.ArrayList;

/**
 * One emotion package of the chat's emotion bar, with the pages built from it.
 */
public class EmotionPackageBean {
	private String id;
	private String name;
	private String packageName;
	/**
	 * sortAllEmotionPage ranks 1 first, 2 second and every other value last, keeping the given
	 * order within a rank.
	 */
	private int packageType; // 1 built-in, 2 recommend, 3 downloaded; others use the thumbnail
	/**
	 * The zip that downLoadEmotionPackage fetches when it is not asked for the thumbnail.
	 */
	private String url;
	private String thumbnailUrl;
	/**
	 * Null until setPages is called; sorting numbers the pages by reading their size, so a package
	 * must have pages before it is sorted.
	 */
	private ArrayList<EmotionPageBean> pages;
	private boolean selected; // picked in the bottom bar

	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getPackageType() {
		return packageType;
	}
	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public ArrayList<EmotionPageBean> getPages() {
		return pages;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	// read and set by EmotionSystem
	public String getId() {
		return id;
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
	public void setPages(ArrayList<EmotionPageBean> pages) {
		this.pages = pages;
	}
}
