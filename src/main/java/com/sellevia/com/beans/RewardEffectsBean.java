/*
 * Holds one reward effect's title, price and picture url as strings; the picture url can only be
 * set, as there is no getter for it.
 */
package com.sellevia.com.beans;

/**
 * An effect a reward can carry (sendPicList): its title, price (fen) and picture.
 */
public class RewardEffectsBean {
	private String title;
	private String price;
	private String picUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
