/*
 * All calls share one client with fixed timeouts: 15 s to connect, 30 s to read and to write.
 * Every url first passes through apiUrl. Then get builds the query or post builds the form, and
 * execute runs the call on the caller's thread. Every error is logged and answered as null, so
 * callers cannot tell a bad url, a network error, an HTTP error or a parse error apart.
 */
package com.sellevia.base.http;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Blocking HTTP calls for tasks running off the main thread. Each call answers the reply body,
 * or null when the request fails or the server answers a non-2xx status.
 */
public class HttpHelper {

	private static final String TAG = "HttpHelper";

	private static final OkHttpClient client = new OkHttpClient();

	static {
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.setWriteTimeout(30, TimeUnit.SECONDS);
	}

	/**
	 * The one place that points the app's requests at another server: when the system property
	 * "sellevia.api" is set (e.g. http://127.0.0.1:8080) the url's scheme, host and port are
	 * replaced by it, path and query are kept. Unset, the url is answered as it is.
	 */
	public static String apiUrl(String url) {
		String api = System.getProperty("sellevia.api");
		if (api == null || api.length() == 0 || url == null) {
			return url;
		}
		// Without a scheme separator the host cannot be located, so the url is left as given.
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, start + 3);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		// Trailing slashes are cut from the property so the kept path's own leading slash is not
		// doubled.
		while (api.endsWith("/")) {
			api = api.substring(0, api.length() - 1);
		}
		return api + url.substring(end);
	}

	/** GET url with params added to its query; the body, or null. */
	public static String get(String url, Map<String, String> params) {
		HttpUrl u = HttpUrl.parse(apiUrl(url));
		if (u == null) {
			Log.e(TAG, "bad url: " + url);
			return null;
		}
		if (params != null) {
			// Parameters are appended after any query the url already has, and the builder encodes
			// them.
			HttpUrl.Builder b = u.newBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.addQueryParameter(e.getKey(), e.getValue());
			}
			u = b.build();
		}
		return execute(new Request.Builder().url(u).build());
	}

	/** GET as above, the body parsed by Gson into clazz; null on failure. */
	public static <T> T get(String url, Map<String, String> params, Class<T> clazz) {
		String body = get(url, params);
		if (body == null) {
			return null;
		}
		try {
			return new Gson().fromJson(body, clazz);
		} catch (Exception e) {
			Log.e(TAG, "parse " + url, e);
			return null;
		}
	}

	/** POST params as an url-encoded form; the body, or null. */
	public static String post(String url, Map<String, String> params) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is sent as an empty field.
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		HttpUrl u = HttpUrl.parse(apiUrl(url));
		if (u == null) {
			Log.e(TAG, "bad url: " + url);
			return null;
		}
		// A POST needs a body even when there are no params, so a zero-length one is sent with no
		// content type.
		RequestBody body = params == null || params.isEmpty()
				? RequestBody.create(null, new byte[0]) : form.build();
		return execute(new Request.Builder().url(u).post(body).build());
	}

	private static String execute(Request request) {
		try {
			Response response = client.newCall(request).execute();
			// The body is read before the status check, so it is consumed on every path that gets
			// a response.
			String body = response.body().string();
			if (!response.isSuccessful()) {
				Log.w(TAG, "HTTP " + response.code() + " " + request.urlString());
				return null;
			}
			return body;
		} catch (Exception e) {
			Log.w(TAG, "request failed: " + request.urlString() + " " + e);
			return null;
		}
	}
}
