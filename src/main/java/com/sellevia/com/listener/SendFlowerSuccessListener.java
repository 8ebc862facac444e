/*
 * Reports a send outcome: success with text, points and group id, or failure with text.
 */
package com.sellevia.com.listener;

public interface SendFlowerSuccessListener {
	void sendSuccess(String text, int points, String groupid);
	
	void sendFaile(String text);
}
