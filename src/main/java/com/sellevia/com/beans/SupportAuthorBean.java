/*
 * Holds a reward reply's code and message as strings, read through getCode and getMsg only.
 */
package com.sellevia.com.beans;

/**
 * The reply of a reward (user-gift_send): code "1" success, "2" failed with msg.
 */
public class SupportAuthorBean {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
