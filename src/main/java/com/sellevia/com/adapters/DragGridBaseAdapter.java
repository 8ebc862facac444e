package com.sellevia.com.adapters;

/**
 * Callbacks for a draggable grid: move an item and hide the cell being dragged.
 */
public interface DragGridBaseAdapter {
	
	/**
	 * 交换方法
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * 设置拖拽的投影
	 * 
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);
}
