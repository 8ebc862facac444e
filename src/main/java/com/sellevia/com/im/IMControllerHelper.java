/*
 * Base for IM back ends: subclasses implement the three abstract steps. The conversation that
 * onHWConversationInit opens is kept in the protected timConversation, which setTimConversation
 * can also replace. The field starts null, so code that uses it needs onHWConversationInit or
 * setTimConversation first.
 */
package com.sellevia.com.im;

import android.os.Handler;

import com.tencent.TIMConversation;

/**
 * What an IM back end offers the chat screens: the IM configuration check, the login, and the
 * conversation that onHWConversationInit opens (kept in timConversation). IMControllerUtil is the
 * Tencent IM one.
 */
public abstract class IMControllerHelper {

	/** Hears how loginIM ended. */
	public interface LoginSuccessListener {
		void onSuccessed();

		void onFailed(int code, String message);
	}

	protected TIMConversation timConversation;

	/** Opens the conversation with toChatUsername; chatType 1 is a single chat, 2 a group chat. */
	public abstract void onHWConversationInit(String toChatUsername, int chatType);

	/** Reads which IM the server uses, then sends message 5 to handler. */
	public abstract void checkIMConfig(Handler handler);

	/** Signs username in to the IM server. */
	public abstract void loginIM(String username, String password, LoginSuccessListener dataCallBackListener);

	public void setTimConversation(TIMConversation timConversation) {
		this.timConversation = timConversation;
	}
}
