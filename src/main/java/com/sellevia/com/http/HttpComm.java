/*
 * Static wrappers around HttpHelper's blocking GET and POST and MultipartUtility's upload, each
 * holding its thread until the server answers. toJson turns replies into a JSONObject and logs
 * anything unparsable and maps it to null. A null answer therefore means either a failed request
 * or a reply that isn't an object. The only shared state is the url-keyed cache behind
 * sendJSONToServerWithCache.
 */
package com.sellevia.com.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.com.utils.MultipartUtility;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking calls to the app's server for code running off the main thread. The JSON calls answer
 * null when the request fails or the reply is not a JSON object.
 */
public class HttpComm {

	private static final String TAG = "HttpComm";

	/** Last good replies of sendJSONToServerWithCache, by url. */
	private static final Map<String, String> cache = new HashMap<String, String>();

	/** GET url, the reply as a JSON object. */
	public static JSONObject sendJSONToServer(String url) {
		return toJson(HttpHelper.get(url, null));
	}

	/** GET url as above, asking again up to retry more times while it fails. */
	public static JSONObject sendJSONToServer(String url, int retry) {
		String result = HttpHelper.get(url, null);
		// Only a null reply counts as failure: retry 2 asks at most 3 times, and a reply that
		// isn't JSON is not retried.
		for (int i = 0; result == null && i < retry; i++) {
			result = HttpHelper.get(url, null);
		}
		return toJson(result);
	}

	/** GET url, the reply text as it came (null on failure). */
	public static String sendJSONToServer2(String url) {
		return HttpHelper.get(url, null);
	}

	/** GET url as a JSON object; when the request fails the last good reply for url is answered. */
	public static JSONObject sendJSONToServerWithCache(String url) {
		String result = HttpHelper.get(url, null);
		synchronized (cache) {
			// Only a reply that parses is cached, so a failed or bad reply falls back to the last
			// good one; with no earlier entry the answer is null.
			if (result != null && toJson(result) != null) {
				cache.put(url, result);
			} else {
				result = cache.get(url);
			}
		}
		return toJson(result);
	}

	/** POST params as a form, the reply as a JSON object. */
	public static JSONObject post(String url, Map<String, String> params) {
		return toJson(HttpHelper.post(url, params));
	}

	/** POST params and files (field name to file) as multipart/form-data; the reply text. */
	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		MultipartUtility multipart = new MultipartUtility(url, "utf-8");
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				multipart.addFormField(e.getKey(), e.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				// Null files are skipped instead of being sent as empty parts, which lets
				// book_edit_post leave the cover out.
				if (e.getValue() != null) {
					multipart.addFilePart(e.getKey(), e.getValue(), false);
				}
			}
		}
		return multipart.finish();
	}

	/** Uploads a book (its fields and cover) as multipart/form-data; the reply text. */
	public static String book_post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		return post(url, params, files);
	}

	/** Uploads a book's changes; files may be null when the cover stays. The reply text. */
	public static String book_edit_post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		return post(url, params, files);
	}

	/** POSTs a message (null fields are left out); true when the server took it. */
	public static boolean postMsg(String url, String title, String body, String contact, String otherinfo,
			String versioncode, String apptype, String clienttype, String articleid) {
		// LinkedHashMap hands the fields to HttpHelper in the order of names.
		Map<String, String> params = new LinkedHashMap<String, String>();
		String[] names = { "title", "body", "contact", "otherinfo", "versioncode", "apptype", "clienttype", "articleid" };
		String[] values = { title, body, contact, otherinfo, versioncode, apptype, clienttype, articleid };
		// names and values are parallel arrays, where index i of one matches index i of the other,
		// so both must change together.
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				params.put(names[i], values[i]);
			}
		}
		// Any non-null reply counts as taken; its content is not checked.
		return HttpHelper.post(url, params) != null;
	}

	public static boolean isNetworkAvalible(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both give false, and a network that
		// is still connecting counts as down.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static JSONObject toJson(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			// Only the first 200 characters are logged, so a long error page doesn't flood the
			// log.
			Log.w(TAG, "not a JSON object: " + (s.length() > 200 ? s.substring(0, 200) : s));
			return null;
		}
	}
}
