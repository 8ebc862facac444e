/*
 * Supplies a wheel's items by index, their count, and the maximum text length.
 */
package com.sellevia.com.adapters;

public interface WheelAdapter {
	public String getItem(int index);
	
	public int getItemsCount();
	
	public int getMaximumLength();
}
