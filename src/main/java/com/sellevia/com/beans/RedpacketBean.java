/*
 * Four public fields, read and written directly without accessors.
 */
package com.sellevia.com.beans;

/**
 * 红包vip相关
 */
public class RedpacketBean {

	public boolean isSelected;

	public String brief;

	public long resid;

	public int level;

}
