/*
 * Holds one string value, reopenLive, through a plain getter and setter.
 */
package com.sellevia.com.beans;

public class LiveBean {

	private String reopenLive;

	public String getReopenLive() {
		return reopenLive;
	}

	public void setReopenLive(String reopenLive) {
		this.reopenLive = reopenLive;
	}

}
