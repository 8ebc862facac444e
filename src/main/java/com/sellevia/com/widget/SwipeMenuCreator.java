/*
 * Called once for every row view the list builds, with an empty menu.
 */
package com.sellevia.com.widget;

/** Fills the swipe menu of each row of a {@link SwipeMenuListView}. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
