/*
 * One selectable hiring condition: a count, title, gender code, and custom and selected flags.
 */
package com.sellevia.com.beans;

public class HireInfo {
	private static final long serialVersionUID = 1L;

	/** 0自定义，9~35条件。 */
	public int count;
	/** 名称 */
	public String title;
	/** gender0女1男2无限制 */
	public int gender;
	
	/** 是否自定义条目 */
	public boolean isCustom;
	/** 是否选择该条目 */
	public boolean isSelected;
	
	
}
