/*
 * Callback given a username and a login info map, returning a boolean.
 */
package com.sellevia.com.listener;

import java.util.HashMap;

public interface OnLoginListener {

	public boolean onSignin(String username, HashMap<String, Object> loginInfoMap);
	
}
