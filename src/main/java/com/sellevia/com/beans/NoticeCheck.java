/*
 * Six string fields with no accessors or constructor, so nothing in the class reads or writes
 * them.
 */
package com.sellevia.com.beans;

/**
 * The client notice (store-client_notice): a notice to show at start, if any.
 */
public class NoticeCheck {
	private String code; // "1": there is a notice
	private String msg;
	private String id;
	private String title;
	private String content;
	private String url;
}
