/*
 * Holds five string fields with no constructor, getters or setters, so nothing in the class itself
 * reads or writes them.
 */
package com.sellevia.com.beans;

/**
 * The app's contact info (client-help_info): qq, tel, email.
 */
public class CallQQ {
	private String code;
	private String msg;
	private String qq;
	private String tel;
	private String email;
}
