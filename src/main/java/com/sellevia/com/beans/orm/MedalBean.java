package com.sellevia.com.beans.orm;

/**
 * 荣誉列表（list-myhonor 的 data）的一项，由 Gson 填充；显示它的适配器需要的字段随适配器一起加入
 */
public class MedalBean {
}
