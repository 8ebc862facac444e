/*
 * Tests HttpComm's GET, POST, message, cached and multipart calls against a local ApiServer,
 * addressed through URLs on the host app.example. setUp registers two handlers: echo replies with
 * the request method and the parameters received, and upload replies with the parameters plus the
 * name and text of the part named "pic". The server's URL is placed in the sellevia.api property
 * for the length of each test.
 */
package com.sellevia.com.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellevia.server.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCommTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		// r.p holds the request parameters as received; the multipart test shows query and form
		// fields land there together.
		server.on("echo", r -> ApiServer.map("method", r.method, "p", r.p));
		server.on("upload", r -> ApiServer.ok("p", r.p, "file", r.files.get("pic").filename,
				"text", new String(r.files.get("pic").bytes, "UTF-8")));
		System.setProperty("sellevia.api", server.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	@Test
	public void jsonCallsReachTheServer() throws Exception {
		// The query parameter a=1 must come back unchanged as the echoed parameter object.
		assertEquals("{\"a\":\"1\"}", HttpComm.sendJSONToServer("http://app.example/echo?a=1").getJSONObject("p").toString());
		assertEquals("POST", HttpComm.post("http://app.example/echo", Collections.singletonMap("a", "1")).getString("method"));
		assertTrue(HttpComm.postMsg("http://app.example/echo", "t", "b", null, null, null, null, null, null));
		assertEquals("{\"a\":\"2\"}", HttpComm.sendJSONToServerWithCache("http://app.example/echo?a=2").getJSONObject("p").toString());
		// Once the server is stopped, a plain sendJSONToServer call returns null instead of
		// throwing.
		server.stop();
		assertNull(HttpComm.sendJSONToServer("http://app.example/echo?a=2"));
		// the last good reply is answered when the server is gone
		assertEquals("{\"a\":\"2\"}", HttpComm.sendJSONToServerWithCache("http://app.example/echo?a=2").getJSONObject("p").toString());
	}

	@Test
	public void multipartPostUploadsFieldsAndFiles() throws Exception {
		File f = File.createTempFile("cover", ".jpg");
		Files.write(f.toPath(), "pixels".getBytes("UTF-8"));
		// The URL's query holds a=1 while the form holds title, so the echoed p must contain both,
		// query first.
		JSONObject jo = new JSONObject(HttpComm.book_post("http://app.example/upload?a=1",
				Collections.singletonMap("title", "书名"), Collections.singletonMap("pic", f)));
		// code "1" comes from the ApiServer.ok reply built by the upload handler.
		assertEquals("1", jo.getString("code"));
		assertEquals("{\"a\":\"1\",\"title\":\"书名\"}", jo.getJSONObject("p").toString());
		assertEquals(f.getName(), jo.getString("file"));
		assertEquals("pixels", jo.getString("text"));
	}
}
