package com.sellevia.com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellevia.server.ApiServer;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {

	private ApiServer server;
	/**
	 * Results queue filled by the callback and drained oldest-first by await(); it is only touched
	 * on the test thread, since the callback runs on the main looper.
	 */
	private final List<String> got = new ArrayList<>();

	/**
	 * Each method first asserts it runs on the main looper, so a delivery straight from a network
	 * thread fails the test instead of being recorded.
	 */
	private final OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
		@Override
		public void onFailure(Request request, IOException e) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			got.add("failure");
		}

		@Override
		public void onResponse(String response) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			got.add(response);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		// The echo route answers with the request method and every parameter it received, so an
		// assertion can see exactly what was sent.
		server.on("echo", r -> ApiServer.map("method", r.method, "p", r.p));
		System.setProperty("sellevia.api", server.url());
	}

	@After
	public void tearDown() {
		// The property is global to the JVM and must be cleared so later tests do not aim at a
		// stopped server.
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * Polls for up to 10 s, sleeping 10 ms and then idling the main looper each round; returns
	 * null on timeout, so a missing callback fails as a mismatch rather than hanging.
	 */
	private String await() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; got.isEmpty() && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got.isEmpty() ? null : got.remove(0);
	}

	@Test
	public void getAndPostDeliverTheReplyOnTheMainThread() throws Exception {
		OkHttpClientManager.getInstance().getAsyn("http://app.example/echo?a=1", callback);
		assertEquals("{\"method\":\"GET\",\"p\":{\"a\":\"1\"}}", await());
		// The query string and the form map arrive merged in "p", so a=1 from the URL and b=2 from
		// the body both show up; the extra "/x" path segment still reaches "echo".
		OkHttpClientManager.postAsyn("http://app.example/x/echo?a=1", callback, Collections.singletonMap("b", "2"));
		assertEquals("{\"method\":\"POST\",\"p\":{\"a\":\"1\",\"b\":\"2\"}}", await());
		// A route the server does not know ends in onFailure, not in onResponse with an error
		// body.
		OkHttpClientManager.getInstance().getAsyn("http://app.example/unknown", callback);
		assertEquals("failure", await());
	}

	@Test
	public void downloadSavesTheFile() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		// The file is saved under the last path segment ("echo") inside the given directory, and
		// onResponse receives its absolute path.
		OkHttpClientManager.getInstance().downloadAsyn("http://app.example/pic/echo", dir.getPath(), callback);
		String path = await();
		assertEquals(new File(dir, "echo").getAbsolutePath(), path);
		assertEquals("{\"method\":\"GET\",\"p\":{}}", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
	}

	@Test
	public void refusedConnectionReachesOnFailure() throws Exception {
		int port;
		// Binding port 0 picks a free port; the socket is closed at once, so a connection to that
		// port is refused and must surface as onFailure.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("sellevia.api", "http://127.0.0.1:" + port);
		OkHttpClientManager.getInstance().getAsyn("http://app.example/echo", callback);
		assertEquals("failure", await());
	}
}
