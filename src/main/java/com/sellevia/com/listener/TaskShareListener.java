/*
 * Callbacks for a task item click and for a share click with its position.
 */
package com.sellevia.com.listener;

import com.sellevia.com.beans.NewTaskListBean;

public interface TaskShareListener {

	void onTaskItemCkick(NewTaskListBean ntlb);
	
	void onShareClick(NewTaskListBean ntlb, int position);
	
}
