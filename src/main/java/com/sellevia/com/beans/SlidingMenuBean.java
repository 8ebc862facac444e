/*
 * Holds one side-menu row's logo url, name and remaining balance as strings behind getters only.
 */
package com.sellevia.com.beans;

/**
 * 侧滑菜单的一项：图标地址、名称和余额（remain，空时不显示金额）
 */
public class SlidingMenuBean {
	private String logo;
	private String name;
	private String remain;

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getRemain() {
		return remain;
	}
}
