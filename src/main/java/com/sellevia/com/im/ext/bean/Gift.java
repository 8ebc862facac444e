/*
 * Holds a gift's id, logo, name, value and comment text, together with a wish comment and wish
 * type, all as Strings that start null. Each getter returns exactly what its setter last stored,
 * and no field is derived from another.
 */
package com.sellevia.com.im.ext.bean;

public class Gift {
	private String giftid;
	private String giftLogo;
	private String giftName;
	/**
	 * Kept as text, so a value such as "10" must be parsed by the caller before it is used as a
	 * number.
	 */
	private String giftValue;
	private String comment;
	private String wishComment;
	private String wishType;

	public String getWishType() {
		return wishType;
	}

	public void setWishType(String wishType) {
		this.wishType = wishType;
	}

	public String getComment() {
		return comment;
	}
	public String getWishComment() {
		return wishComment;
	}

	public void setWishComment(String wishComment) {
		this.wishComment = wishComment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGiftid() {
		return giftid;
	}

	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public String getGiftLogo() {
		return giftLogo;
	}

	public void setGiftLogo(String giftLogo) {
		this.giftLogo = giftLogo;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftValue() {
		return giftValue;
	}

	public void setGiftValue(String giftValue) {
		this.giftValue = giftValue;
	}

}
