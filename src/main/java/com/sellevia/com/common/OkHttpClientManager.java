/*
 * Runs the app's asynchronous HTTP calls on one shared OkHttp client: GET, POST of a url-encoded
 * form, and download to a file. All three static entry points go through enqueue. It resolves the
 * url with HttpHelper.apiUrl and queues the call. It then turns each outcome into a callback
 * posted to the main looper: the body text, the saved file's path, or an IOException for a bad
 * url, a network error or a non-2xx status. The timeouts set in the private constructor hold for
 * every call, because they all share the singleton's client.
 */
package com.sellevia.com.common;

import android.os.Handler;
import android.os.Looper;

import com.sellevia.base.http.HttpHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous requests on okhttp. The callbacks are run on the main thread.
 */
public class OkHttpClientManager {

	/**
	 * Created lazily by getInstance, which is synchronized so two threads can't build two clients.
	 */
	private static OkHttpClientManager mInstance;

	private final OkHttpClient mOkHttpClient = new OkHttpClient();

	private OkHttpClientManager() {
		// Connecting may take 15 s, and reading and writing 30 s each; a timeout reaches the
		// caller's onFailure as an IOException.
		mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
	}

	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	/** The reply of a request: onResponse gets the body, onFailure a failed or non-2xx request. */
	public static abstract class StringCallback {
		public abstract void onFailure(Request request, IOException e);

		public abstract void onResponse(String response);
	}

	/** GET url; the callback gets the reply body. */
	public static void getAsyn(String url, StringCallback callback) {
		getInstance().enqueue(url, null, callback, null);
	}

	/** POST params as an url-encoded form; the callback gets the reply body. */
	public static void postAsyn(String url, StringCallback callback, Map<String, String> params) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is sent as an empty field, so the pair still goes out (e.g.
				// {a=null} posts a=) rather than being dropped.
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		// Null or empty params still give a POST, with a zero-length body and no content type
		// instead of an empty form.
		RequestBody body = params == null || params.isEmpty()
				? RequestBody.create(null, new byte[0]) : form.build();
		getInstance().enqueue(url, body, callback, null);
	}

	/** Saves url's content into destFileDir under the url's last name; the callback gets the file's path. */
	public static void downloadAsyn(String url, String destFileDir, StringCallback callback) {
		getInstance().enqueue(url, null, callback, destFileDir);
	}

	/**
	 * body null means GET and non-null means POST; destFileDir null delivers the reply body as
	 * text, otherwise save writes it to disk and the file's path is delivered.
	 */
	private void enqueue(String url, RequestBody body, final StringCallback callback, final String destFileDir) {
		final Request request;
		// A url that HttpHelper.apiUrl or the builder rejects throws a RuntimeException here. It
		// is reported as an IOException on a placeholder localhost request, so callers see
		// onFailure instead of a crash.
		try {
			Request.Builder b = new Request.Builder().url(HttpHelper.apiUrl(url));
			request = body == null ? b.build() : b.post(body).build();
		} catch (RuntimeException e) {
			deliverFailure(new Request.Builder().url("http://localhost/").build(), new IOException("bad url: " + url, e), callback);
			return;
		}
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				deliverFailure(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A non-2xx reply closes its body to free the connection and becomes an
					// IOException such as "HTTP 404", which the catch below sends to onFailure.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("HTTP " + response.code());
					}
					// The body is read or written to disk here, on OkHttp's worker thread, before
					// posting, so the main thread only receives the finished string.
					final String result = destFileDir == null ? response.body().string()
							: save(response, request.httpUrl().pathSegments(), destFileDir);
					post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onResponse(result);
							}
						}
					});
				} catch (IOException e) {
					deliverFailure(request, e, callback);
				}
			}
		});
	}

	/**
	 * Names the file after the request url's last path segment. An empty segment, as for a url
	 * ending in '/', becomes the current time in milliseconds. A file of the same name is
	 * overwritten, and a directory mkdirs could not make surfaces as the FileOutputStream's
	 * IOException.
	 */
	private static String save(Response response, List<String> segments, String dir) throws IOException {
		String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
		if (name.length() == 0) {
			name = String.valueOf(System.currentTimeMillis());
		}
		File d = new File(dir);
		d.mkdirs();
		File file = new File(d, name);
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		return file.getAbsolutePath();
	}

	private static void deliverFailure(final Request request, final IOException e, final StringCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(request, e);
				}
			}
		});
	}

	/**
	 * A Handler on the main looper lets callbacks touch views; null callbacks are skipped inside
	 * the posted runnables.
	 */
	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
