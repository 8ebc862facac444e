/*
 * Callback that hands a UserBean to its implementer through notifyCallBack.
 */
package com.sellevia.com.listener;

import com.sellevia.com.beans.UserBean;

public interface PrivateChatListener {

	void notifyCallBack(UserBean ub);
	
}
