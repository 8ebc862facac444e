/*
 * Single-method callback that receives an int id.
 */
package com.sellevia.com.view;

public interface OnGalleryChangeListener {
	public abstract void onGalleryChange(int id);
}
