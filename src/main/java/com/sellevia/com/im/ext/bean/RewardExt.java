/*
 * Holds four private String properties, three ds_ texts and ds_effects, each starting null and
 * returned unchanged by its getter.
 */
package com.sellevia.com.im.ext.bean;

public class RewardExt {
	/**
	 * Declared above the field it returns; a method body may use a field declared later in the
	 * class, so this order has no effect.
	 */
	public String getDs_footText() {
		return ds_footText;
	}
	public void setDs_footText(String ds_footText) {
		this.ds_footText = ds_footText;
	}
	/**
	 * 顶部提示表述
	 */
	private String ds_Text;
	/**
	 * 中间提示表述
	 */
	private String ds_moneyText;
	/**
	 * footText
	 */
	private String ds_footText;
	
	private String ds_effects;
	public String getDs_Text() {
		return ds_Text;
	}
	public void setDs_Text(String ds_Text) {
		this.ds_Text = ds_Text;
	}
	public String getDs_moneyText() {
		return ds_moneyText;
	}
	public void setDs_moneyText(String ds_moneyText) {
		this.ds_moneyText = ds_moneyText;
	}
	public String getDs_effects() {
		return ds_effects;
	}
	public void setDs_effects(String ds_effects) {
		this.ds_effects = ds_effects;
	}
	
	
	
}
