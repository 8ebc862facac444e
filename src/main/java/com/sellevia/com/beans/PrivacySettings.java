/*
 * Holds a private-chat setting, a personal-data setting and a code, all as strings read and
 * written through plain accessors.
 */
package com.sellevia.com.beans;

/**
 * 隐私设置
 */
public class PrivacySettings {

	/**
	 * 私聊设置
	 */
	private String private_chat_set;
	/**
	 * 个人信息设置
	 */
	private String person_data_set;

	/**
	 * No meaning for code is fixed here; it is stored and printed like the two settings.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrivate_chat_set() {
		return private_chat_set;
	}

	public void setPrivate_chat_set(String private_chat_set) {
		this.private_chat_set = private_chat_set;
	}

	public String getPerson_data_set() {
		return person_data_set;
	}

	public void setPerson_data_set(String person_data_set) {
		this.person_data_set = person_data_set;
	}

	@Override
	public String toString() {
		// Prints all three fields in the order chat, data, code, with an unset field shown as
		// null.
		return "PrivacySettings [private_chat_set=" + private_chat_set
				+ ", person_data_set=" + person_data_set + ", code=" + code
				+ "]";
	}

}
