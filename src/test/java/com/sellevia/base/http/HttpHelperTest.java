/*
 * Exercises the URL rewriting and the GET/POST wrappers against the local server. The server's
 * echo endpoint answers with the method and the merged parameters it received. Every test relies
 * on the sellevia.api property set in setUp; the last test repoints it at a port where nothing
 * listens.
 */
package com.sellevia.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellevia.server.ApiServer;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	/**
	 * The bean the echo reply is parsed into; p holds the query and form parameters together.
	 */
	public static class Reply {
		String method;
		java.util.Map<String, String> p;
	}

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		server.on("echo", r -> ApiServer.map("method", r.method, "p", r.p));
		System.setProperty("sellevia.api", server.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	@Test
	public void apiUrlKeepsPathAndQuery() {
		// Scheme, host and port are swapped for the server's while path and query stay; with no
		// path, the query follows the server URL directly.
		assertEquals(server.url() + "/a/posts-get?x=1", HttpHelper.apiUrl("http://app.example:81/a/posts-get?x=1"));
		assertEquals(server.url() + "?x=1", HttpHelper.apiUrl("https://app.example?x=1"));
		System.clearProperty("sellevia.api");
		// Without the property, the URL passes through unchanged.
		assertEquals("http://app.example/x", HttpHelper.apiUrl("http://app.example/x"));
	}

	@Test
	public void getAndPostReachTheServer() {
		Reply get = HttpHelper.get("http://app.example/echo?a=1", Collections.singletonMap("b", "x y"), Reply.class);
		assertEquals("GET", get.method);
		// The query's a=1 and the map's b arrive together, with the space decoded.
		assertEquals("{a=1, b=x y}", get.p.toString());
		String post = HttpHelper.post("http://app.example/echo?a=1", Collections.singletonMap("c", "中"));
		// post answers with the raw response body, and the non-ASCII value comes back intact.
		assertEquals("{\"method\":\"POST\",\"p\":{\"a\":\"1\",\"c\":\"中\"}}", post);
		// An endpoint the server does not know yields null rather than an exception.
		assertNull(HttpHelper.get("http://app.example/unknown-endpoint", null));
	}

	@Test
	public void refusedConnectionAnswersNull() throws Exception {
		int port;
		// Binding port 0 picks a free port; closing it again leaves nothing listening there, so
		// connections are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("sellevia.api", "http://127.0.0.1:" + port);
		assertNull(HttpHelper.get("http://app.example/echo", null));
		assertNull(HttpHelper.post("http://app.example/echo", Collections.singletonMap("a", "1")));
	}
}
