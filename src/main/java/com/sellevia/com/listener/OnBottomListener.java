/*
 * Single no-argument callback, onBottom, for implementers to act on.
 */
package com.sellevia.com.listener;

public interface OnBottomListener {
	public void onBottom();
}
