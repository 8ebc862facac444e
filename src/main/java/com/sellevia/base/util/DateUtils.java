/*
 * DAY is 86,400,000; the L suffix makes the product a long.
 */
package com.sellevia.base.util;

/**
 * Time spans in milliseconds.
 */
public class DateUtils {
	public static final long DAY = 24 * 60 * 60 * 1000L;
}
