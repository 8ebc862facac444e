/*
 * One draft tag string plus public flags marking whether it is custom and whether it is selected.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

public class DraftInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public String tag;
	/** 是否自定义条目 */
	public boolean isCustom;
	/** 是否选择 */
	public boolean isSelected;
	
	
}
