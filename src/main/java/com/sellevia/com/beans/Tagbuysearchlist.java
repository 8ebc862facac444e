/*
 * Holds four lists of filter labels (sign, sort, price, boon) behind getters only; a list never
 * filled stays null, so check it before iterating.
 */
package com.sellevia.com.beans;

import java.util.List;

/**
 * The filters of the draft (约书) posts search.
 */
public class Tagbuysearchlist {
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
