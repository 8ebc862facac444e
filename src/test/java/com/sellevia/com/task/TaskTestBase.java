/*
 * Gives each task test a fresh local ApiServer and a resumed Activity, plus helpers for waiting.
 * await polls a Got callback through until, and until runs the main looper between checks so that
 * results posted to it are delivered.
 */
package com.sellevia.com.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sellevia.base.common.CommonApp;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.server.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The local API server, a plain Activity as the tasks' caller, and waiting for a task's result. */
public abstract class TaskTestBase {

	protected ApiServer server;
	protected Activity activity;

	/** A callback that keeps what it was given. */
	protected static class Got<T> extends DataCallBack<T> {
		/**
		 * The flag is kept apart from value because null is a valid result. callBack writes value
		 * first, so a reader that sees called as true also sees the value.
		 */
		volatile boolean called;
		volatile T value;

		@Override
		public void callBack(T result) {
			value = result;
			called = true;
		}
	}

	@Before
	public void startServer() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		CommonApp.applicationContext = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/** Runs the main looper until the callback was called (at most 10 s); its value. */
	protected <T> T await(final Got<T> got) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got.called;
			}
		});
		return got.value;
	}

	/** Runs the main looper until done answers true (at most 10 s). */
	protected void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle and check runs after the loop, so work posted right at the deadline still
		// counts and a timeout fails with a message.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.call());
	}

	protected void user(String id, Object... kv) {
		java.util.Map<String, Object> row = ApiServer.map(kv);
		// id is put after the pairs, so it overrides any "id" among them.
		row.put("id", id);
		server.store.add("users", row);
	}

	protected static File file(String name, byte[] bytes) throws Exception {
		// Each call makes a new temporary directory, which keeps equal file names from colliding
		// between tests.
		File f = new File(Files.createTempDirectory("up").toFile(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}
}
