/*
 * Long-click callback receiving the pressed view and its list position.
 */
package com.sellevia.com.listener;

import android.view.View;

public interface RecycleOnItemLongClickListener {
	void onLongClick(View view, int position);
}
