/*
 * For example, null, "" and "  " give false, while " a " gives true.
 */
package com.sellevia.base.util;

public class StringUtils {

	/** true when s holds at least one character that is not white space */
	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
}
