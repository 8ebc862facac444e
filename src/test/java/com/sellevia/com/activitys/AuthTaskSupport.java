/*
 * Base class for screen tests that need the local API server. Before each test it starts the
 * server, points the app at it, seeds user 1 with a session row, and signs the same user in; after
 * each test it undoes both. Subclasses wait with await, which also advances the looper's clock so
 * delayed posts run.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sellevia.com.beans.User;
import com.sellevia.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** The local API server with user "1" (token "t1") signed in, and waiting on the main looper. */
public abstract class AuthTaskSupport {

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		server.store.add("users", ApiServer.map("id", "1", "token", "t1", "nickname", "阿竹"));
		server.store.add("session", ApiServer.map("uid", "1"));
		User u = new User();
		u.setUid("1");
		u.setToken("t1");
		u.setNickname("阿竹");
		// The app-side user carries the same id and token as the stored row, so the app's requests
		// carry credentials the server holds.
		BookApp.setUser(u);
	}

	@After
	public void stopServer() {
		// Cleared before stopping, so no later test picks up a dead address.
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/** Runs the main looper (its clock too, in steps of 50 ms) until done holds, at most 10 s. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is in real time; each round advances the looper 50 ms, tests the condition,
		// then sleeps 20 ms so server threads can answer.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
		}
		// One last check after the deadline; a condition that is still false fails with timed out.
		assertTrue("timed out", done.getAsBoolean());
	}

	protected static void awaitToast(String text) throws InterruptedException {
		// showedToast matches any toast shown so far, not only the latest one.
		await(() -> ShadowToast.showedToast(text));
	}

	/** A small PNG picture file. */
	protected static File picture() throws Exception {
		// Each call makes its own temporary directory, so the files never clash between tests.
		File f = new File(Files.createTempDirectory("pic").toFile(), "p.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
