/*
 * Holds the user center reply; only code has a getter, so the other fields are carried but never
 * read through this class.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * The user center of the signed-in user (user-user_index).
 */
public class UserCenterNewbean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code; // "1" ok, "4" token expired
	private String msg;
	private String userid;
	private String nickname;
	private String logo;
	private String private_chat_set;
	private String person_data_set;

	public String getCode() {
		return code;
	}
}
