/*
 * Single no-argument callback, OnMyDismiss, for implementers to handle dismissal.
 */
package com.sellevia.com.listener;

public interface PopDismallListener {
	void OnMyDismiss();
}
