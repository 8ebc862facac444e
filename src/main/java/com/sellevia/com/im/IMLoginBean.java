/*
 * Holds the reply fields that the IM sign-in reads; it has only getters and no setters or logic,
 * so the three fields get their values from outside.
 */
package com.sellevia.com.im;

/**
 * The reply of easemob-get_login_user_info: code "1" carries the IM account (txUsername) and its
 * password (txPassword) that loginIM signs in with.
 */
public class IMLoginBean {
	private String code;
	private String txUsername;
	private String txPassword;

	public String getCode() {
		return code;
	}
	public String getTxUsername() {
		return txUsername;
	}
	public String getTxPassword() {
		return txPassword;
	}
}
