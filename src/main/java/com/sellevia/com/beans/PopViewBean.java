/*
 * Mutable pair of a choice's text and a selection flag; select starts false, so a new choice stays
 * unpicked until setSelect(true), and nothing here clears other choices when one is picked.
 */
package com.sellevia.com.beans;

/**
 * One choice of a popup list: its text and whether it is picked.
 */
public class PopViewBean {
	private String data;
	private boolean select;

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
