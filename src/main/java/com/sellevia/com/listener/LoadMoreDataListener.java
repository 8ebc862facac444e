/*
 * Single callback that asks its implementer to load more data.
 */
package com.sellevia.com.listener;

public interface LoadMoreDataListener {
	
	/*
	 * 加载更多的共用接口
	 */
	public void loadMoreData();

}
