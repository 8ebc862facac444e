/*
 * TYPE_NONE means no connected active network.
 */
package com.sellevia.base.common;

/**
 * The kind of network the device is on, as NetUtils.checkNet() reports it.
 */
public enum NetType {
	TYPE_NONE, TYPE_WIFI, TYPE_MOBILE
}
