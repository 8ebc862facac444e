package com.sellevia.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiServerTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		server.on("echo", r -> ApiServer.map("method", r.method, "p", r.p));
		server.on("note-add", r -> server.store.add("notes", r.pick("userid", "text")));
		server.on("note-list", r -> ApiServer.ok("list", Store.page(server.store.find("notes",
				Store.eq("userid", r.s("userid"))), r.i("page", 1), 2)));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private JsonObject call(String path, String type, String body, int status) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(status, c.getResponseCode());
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
	}

	@Test
	public void routesOnLastSegmentAndMergesQueryFormAndJson() throws Exception {
		JsonObject form = call("/index.php/echo?&a=1&b=%E4%B8%AD", "application/x-www-form-urlencoded", "c=x+y", 200);
		assertEquals("POST", form.get("method").getAsString());
		assertEquals("{\"a\":\"1\",\"b\":\"中\",\"c\":\"x y\"}", form.get("p").toString());
		JsonObject json = call("/echo?a=1", "application/json", "{\"n\":2,\"o\":{\"k\":true}}", 200);
		assertEquals("{\"a\":\"1\",\"n\":\"2\",\"o\":\"{\\\"k\\\":true}\"}", json.get("p").toString());
		assertEquals("0", call("/api/nothing-here", null, null, 404).get("code").getAsString());
	}

	@Test
	public void endpointsWorkOnTheStore() throws Exception {
		for (String t : new String[] { "a", "b", "c" }) {
			call("/note-add", "application/x-www-form-urlencoded", "userid=7&text=" + t, 200);
		}
		call("/note-add?userid=8&text=z", null, null, 200);
		assertEquals("[{\"userid\":\"7\",\"text\":\"c\",\"id\":\"3\"}]",
				call("/note-list?userid=7&page=2", null, null, 200).get("list").toString());
		assertEquals(3, server.store.del("notes", Store.eq("userid", "7")));
	}
}
