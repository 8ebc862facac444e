/*
 * Declares the fields of an Alipay order reply: result code, message, order id, amount in yuan and
 * notify url.
 */
package com.sellevia.com.beans;

/**
 * An Alipay order (alipay-start): the order and where the provider reports it paid.
 */
public class AliPayBean {
	private String code;
	private String msg;
	private String orderid;
	private String money; // yuan
	private String notify_url;
}
