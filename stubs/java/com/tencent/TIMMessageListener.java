// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: gets the messages that reach the
// signed-in user, on the main thread. Returning true stops later listeners from getting them.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

	boolean onNewMessages(List<TIMMessage> msgs);
}
