// Replaces the app's backend for runs and tests: a small HTTP server on 127.0.0.1 (a free port) with an
// in-memory Store. Point the app at it with System.setProperty("sellevia.api", server.url()); the app's
// HTTP helpers then send every request here, keeping path and query. A request is routed on the LAST
// segment of its path (/posts-get, /index.php/group-index -> "group-index") to the endpoint registered
// under that name; query, form, JSON and multipart parameters arrive merged in one map (Req.p).
package com.sellevia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

	/** One endpoint: answers an Object that is sent as JSON (a String is sent as it is). */
	public interface Endpoint {
		Object handle(Req r) throws Exception;
	}

	/** An uploaded file of a multipart body. */
	public static class Upload {
		public final String name, filename, contentType;
		public final byte[] bytes;

		public Upload(String name, String filename, String contentType, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** A request: endpoint name, method, all parameters, uploaded files, raw body. */
	public static class Req {
		public final String name, method, body;
		public final Map<String, String> p = new LinkedHashMap<>();
		public final Map<String, Upload> files = new LinkedHashMap<>();

		Req(String name, String method, String body) {
			this.name = name;
			this.method = method;
			this.body = body;
		}

		/** The parameter, or "" when absent. */
		public String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		/** The parameter as a number, or def when absent or not a number. */
		public int i(String key, int def) {
			try {
				return Integer.parseInt(s(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The given parameters that are present (for Store.add/set). */
		public Map<String, Object> pick(String... keys) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : keys) {
				if (p.containsKey(k)) {
					m.put(k, p.get(k));
				}
			}
			return m;
		}
	}

	/** Thrown by an endpoint to answer status with {"code":"0","msg":msg}. */
	public static class Fail extends RuntimeException {
		final int status;

		public Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final Store store = new Store();
	/** The endpoint names called, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	private final Map<String, Upload> saved = new ConcurrentHashMap<>();
	private HttpServer server;
	private ExecutorService executor;

	public ApiServer() {
		Endpoints.register(this);
	}

	/** Registers (or replaces) the endpoint answering name. */
	public ApiServer on(String name, Endpoint e) {
		endpoints.put(name, e);
		return this;
	}

	public synchronized ApiServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** http://127.0.0.1:PORT */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Keeps an upload; answers the url the server serves it at (GET /files/...). */
	public String save(Upload u) {
		String key = store.nextId("files") + "-" + u.filename.replaceAll("[^\\w.-]", "_");
		saved.put(key, u);
		return url() + "/files/" + key;
	}

	/** {k1: v1, k2: v2, ...}, in order. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	/** {"code":"1","msg":"ok", k1: v1, ...}: the app's success reply. */
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map("code", "1", "msg", "ok");
		m.putAll(map(kv));
		return m;
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object reply;
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/files/") && saved.containsKey(path.substring(7))) {
				Upload u = saved.get(path.substring(7));
				send(ex, 200, u.contentType, u.bytes);
				return;
			}
			path = path.replaceAll("/+$", "");
			String name = decode(path.substring(path.lastIndexOf('/') + 1));
			calls.add(name);
			Req r = parse(ex, name);
			Endpoint e = endpoints.get(name);
			if (e == null) {
				throw new Fail(404, "unknown endpoint: " + name);
			}
			reply = e.handle(r);
		} catch (Fail f) {
			status = f.status;
			reply = map("code", "0", "msg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = map("code", "0", "msg", String.valueOf(e));
		}
		String text = reply instanceof String ? (String) reply : GSON.toJson(reply);
		send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static Req parse(HttpExchange ex, String name) throws IOException {
		byte[] raw = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		String body = new String(raw, StandardCharsets.UTF_8);
		Req r = new Req(name, ex.getRequestMethod(), body);
		form(ex.getRequestURI().getRawQuery(), r.p);
		if (type.startsWith("multipart/form-data")) {
			multipart(raw, ex.getRequestHeaders().getFirst("Content-Type"), r);
		} else if (type.startsWith("application/json") || (!type.contains("form") && body.trim().startsWith("{"))) {
			JsonElement json = JsonParser.parseString(body);
			if (json.isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
					JsonElement v = e.getValue();
					r.p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			}
		} else {
			form(body, r.p);
		}
		return r;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static void multipart(byte[] raw, String contentType, Req r) {
		String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		// ISO-8859-1 maps bytes 1:1 to chars, so indexes into s are indexes into raw
		String s = new String(raw, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int at = s.indexOf(delim);
		while (at >= 0) {
			int start = at + delim.length();
			if (s.startsWith("--", start)) {
				break;
			}
			int headEnd = s.indexOf("\r\n\r\n", start);
			int next = s.indexOf("\r\n" + delim, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[next - headEnd - 4];
			System.arraycopy(raw, headEnd + 4, content, 0, content.length);
			String field = header(head, "name"), filename = header(head, "filename");
			if (filename == null) {
				r.p.put(field, new String(content, StandardCharsets.UTF_8));
			} else {
				String ct = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
				r.files.put(field, new Upload(field, filename, ct.equals(head) ? null : ct.trim(), content));
			}
			at = next + 2;
		}
	}

	private static String header(String head, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
