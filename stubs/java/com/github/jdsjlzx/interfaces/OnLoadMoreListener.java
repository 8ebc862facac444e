// Part of the small replacement of LRecyclerView (com.github.jdsjlzx.*, no Maven registry serves it): called by
// LRecyclerView when the list is scrolled to its last item.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {

	void onLoadMore();
}
