/*
 * Click callback receiving the clicked view and its list position.
 */
package com.sellevia.com.listener;

import android.view.View;

public interface RecyclerOnItemClickListener {
	void onItemClick(View view, int position);
}
