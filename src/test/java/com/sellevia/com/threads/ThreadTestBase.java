/*
 * Base for thread tests: run starts a thread, waits for it and returns the first Message it sent
 * to the main-looper handler, which keeps copies in msgs.
 */
package com.sellevia.com.threads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sellevia.com.task.TaskTestBase;

import java.util.ArrayList;
import java.util.List;

/** The server and caller of TaskTestBase, and a handler on the main looper that keeps the messages it gets. */
public abstract class ThreadTestBase extends TaskTestBase {

	protected final List<Message> msgs = new ArrayList<Message>();
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// Copies the message, since the looper recycles the original once handleMessage
			// returns.
			msgs.add(Message.obtain(m));
		}
	};

	/** Runs t to its end; the first message it sent (null when it sent none). */
	protected Message run(Thread t) throws Exception {
		msgs.clear();
		t.start();
		t.join(10000);
		until(() -> true);
		return msgs.isEmpty() ? null : msgs.get(0);
	}
}
