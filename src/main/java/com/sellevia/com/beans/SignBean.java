/*
 * Holds a name and a colour as two private strings.
 */
package com.sellevia.com.beans;

public class SignBean {
	
	private String name;
	private String color;//字体颜色不同加载后得到的颜色显示也会有不同的变化
	
}
