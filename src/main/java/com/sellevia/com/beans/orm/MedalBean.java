/*
 * Holds one medal's name, picture url and description as getter-only strings; an unset field reads
 * null.
 */
package com.sellevia.com.beans.orm;

/**
 * 荣誉列表（list-myhonor 的 data）的一项，由 Gson 填充：勋章名、勋章图、说明
 */
public class MedalBean {
	private String name;
	private String pic;
	private String desc;

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getDesc() {
		return desc;
	}
}
