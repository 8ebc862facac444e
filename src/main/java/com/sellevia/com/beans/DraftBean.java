/*
 * Four string lists that can only be read: with no setters or constructor, each stays null unless
 * filled outside these accessors, so callers must null-check before iterating.
 */
package com.sellevia.com.beans;

import java.util.List;

/**
 * The tags a draft (约稿) post offers (posts-tag "tagBuyList"): sign, sort, price, boon (福利).
 */
public class DraftBean {
	private List<String> sign;
	private List<String> sort;
	private List<String> price;
	private List<String> boon;

	public List<String> getSign() {
		return sign;
	}

	public List<String> getSort() {
		return sort;
	}

	public List<String> getPrice() {
		return price;
	}

	public List<String> getBoon() {
		return boon;
	}
}
