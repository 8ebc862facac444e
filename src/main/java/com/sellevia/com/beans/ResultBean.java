/*
 * Holds the code and message of a plain reply through getters and setters; toString shows both
 * fields and prints null for a field never set.
 */
package com.sellevia.com.beans;

/**
 * The server's plain reply to an action: {"code":"1","msg":"..."} ("1" is success).
 */
public class ResultBean {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ResultBean [code=" + code + ", msg=" + msg + "]";
	}
}
