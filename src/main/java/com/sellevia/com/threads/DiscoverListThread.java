/*
 * Loads one page of discover posts on a worker thread and reports back through a Handler. The
 * constructor opens a DBAdapter and builds a DiscoverTable on the caller's thread. run then picks
 * a URL from type, fetches JSON, and caches the raw response for the hot and newest types. It
 * turns each list entry into a DiscoverBean and posts message 999 with the list and the page
 * total. A null response posts 333 with the network error text, and no network posts nothing.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.DiscoverBean;
import com.sellevia.com.db.DBAdapter;
import com.sellevia.com.db.DiscoverTable;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverListThread extends Thread {
	private Activity act;
	private Handler handler;
	/**
	 * Values compared with type in run: the two article kinds below choose the request URL, while
	 * HOT_ARTICLE and NEWEST_ARTICLE choose the cache key.
	 */
	public static int HOT_ARTICLE = 1;
	public static int MY_ARTICLE = 2;
	public static int MY_CLLLECTION_ARTICLE = 3;
	public static int LIVE_ARTICLE = 4;
	public static int NEWEST_ARTICLE = 5;
	public static int IS_REFRESH = 6;
	public static int IS_INIT = 7;
	private int page;
	private int size;
	/**
	 * Filled by run and handed to the handler as the message object, so the receiver gets this
	 * same list instance.
	 */
	private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();
	private int type;
	private int loadType;
	private int totalPages;
	private String user;
	private boolean isFromDiscover = false;
	private DBAdapter dbAdapter;
	private DiscoverTable sTable;

	/**
	 * Uses the logged-in user's uid as user when one exists; otherwise user stays null and is
	 * appended to the from parameter as the text null.
	 */
	public DiscoverListThread(Activity act, Handler handler, int page,
			int size, int type, int isRefresh, boolean isFromDiscover) {
		this.act = act;
		this.handler = handler;
		this.page = page;
		this.size = size;
		this.type = type;
		this.loadType = isRefresh;
		this.isFromDiscover = isFromDiscover;
		dbAdapter = new DBAdapter(act);
		dbAdapter.open();
		sTable = new DiscoverTable(act, dbAdapter.getDB());
		if (BookApp.getUser_2() != null) {
			this.user = BookApp.getUser_2().getUid();
		}
	}

	/**
	 * Same setup as the other constructor, but the caller supplies the uid sent as from instead of
	 * it being read from the logged-in user.
	 */
	public DiscoverListThread(Activity act, Handler handler, int page,
			int size, int type, String user, int isRefresh, boolean isFromDiscover) {
		this.act = act;
		this.handler = handler;
		this.page = page;
		this.size = size;
		this.type = type;
		this.user = user;
		this.isFromDiscover = isFromDiscover;
		this.loadType = isRefresh;
		dbAdapter = new DBAdapter(act);
		dbAdapter.open();
		sTable = new DiscoverTable(act, dbAdapter.getDB());
	}

	@Override
	public void run() {
		String url = null;
		if (type == MY_ARTICLE) {
			url = "http://api.bookapp.example/posts-love" + "?appid=1&page=" + page + "&pageSize="
					+ size + "&type=1" + "&from=" + user + "&is_images=1"
					+ CommonUtils.getPublicArgs(act);
		} else if (type == MY_CLLLECTION_ARTICLE) {
			url = "http://api.bookapp.example/posts-love" + "?appid=1&page=" + page + "&pageSize="
					+ size + "&type=2" + "&from=" + user + "&is_images=1"
					+ CommonUtils.getPublicArgs(act);
		}

		LogUtils.debug("********url******" + url+"");
		// With no network the thread returns here without posting any message, so the caller gets
		// no callback.
		if  (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			return;
		}
		JSONObject json = HttpImpl.ParseJson(url, "gb2312");
		if (json != null) {
			// The raw response is stored before parsing, so it is cached even when its code is not
			// 1 or parsing later fails.
			if (type == HOT_ARTICLE) {
				sTable.insert("hottheme", json.toString());
			} else if (type == NEWEST_ARTICLE) {
				sTable.insert("newtest", json.toString());
			}

		}
		Message msg = null;
		String code;
		String pageCount;
		if (json != null) {
			try {
				code = json.getString("code");
				pageCount = json.optString("page_count");
				JSONArray arr = json.getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject data = arr.getJSONObject(i);
					DiscoverBean bean = new DiscoverBean();
					bean.setContent(data.optString("text"));
					bean.setDragCount(data.optString("zancount"));
					bean.setGender(data.optString("sex"));

					if (!TextUtils.isEmpty(data.optString("time"))) {
						bean.setTime(CommonUtils.getTime(Long.parseLong(data
								.optString("time"))));
					}
					bean.setUserlogo(data.optString("logo"));
					bean.setTitle(data.optString("title"));
					bean.setId(data.optString("id"));
					bean.setPostdId(data.optString("postsId"));
					bean.setUserid(data.optString("userid"));
					bean.setUsername(data.optString("nickname"));
					bean.setNewImage(data.optString("big_image"));
					bean.setDescription(data.optString(""));
					bean.setLoveCount(data.optString("islovecount"));
					bean.setHostmax(data.optString("hostmax"));
					bean.setUsermark(data.optString("v"));
					// Multi-image posts join each URL array with &. For example, ["a.jpg","b.jpg"]
					// builds a.jpg&b.jpg& and the substring drops the final &, giving a.jpg&b.jpg.
					if (data.has("is_images")
							&& !TextUtils.isEmpty(data.getString("is_images"))
							&& data.getString("is_images").equals("1")) {
						bean.setIsImages("1");
						if (data.has("new_image")) {
							JSONArray array = data.getJSONArray("new_image");
							StringBuilder urls = new StringBuilder();
							for (int k = 0; k < array.length(); k++) {
								urls.append(array.get(k)).append("&");
							}
							bean.setNewImages(urls.substring(0,
									urls.length() - 1));
						}
						if (data.has("new_small_image")) {
							JSONArray array = data
									.getJSONArray("new_small_image");
							StringBuilder urls = new StringBuilder();
							for (int l = 0; l < array.length(); l++) {
								urls.append(array.get(l)).append("&");
							}
							bean.setNewSmallImages(urls.substring(0,
									urls.length() - 1));
						}

					}
					JSONArray ele = data.optJSONArray("image");
					if (ele != null) {
						// The image and small_image arrays are copied into fixed three-slot
						// arrays; slots without an entry stay null.
						String[] img = new String[3];
						for (int j = 0; j < ele.length(); j++) {
							img[j] = ele.optString(j);

						}
						JSONArray smaArray = data.optJSONArray("small_image");
						String[] smallImage = new String[3];
						for (int j = 0; j < smaArray.length(); j++) {
							smallImage[j] = smaArray.optString(j);
						}
						bean.setImage(img);
						bean.setSmallImages(smallImage);
					}

					// Entries without a userid are dropped. islove is applied after the add, which
					// still reaches the listed bean because the list holds the same object.
					if (!TextUtils.isEmpty(bean.getUserid())) {
						list.add(bean);
					}
					String islove = data.optString("islove");
					// optString returns an empty string for a missing key, so an absent islove
					// sets love to false.
					if (islove != null) {
						if ("1".equals(islove)) {
							bean.setLove(true);
						} else {
							bean.setLove(false);
						}
					}

				}
				// totalPages stays 0 when page_count is absent or empty.
				if (!TextUtils.isEmpty(pageCount)) {
					totalPages = Integer.parseInt(pageCount);
				}
				// Only code 1 posts a result. Any other code, or a JSONException from a missing
				// code or list, ends the thread with no message.
				if (code.equals("1")) {
					msg = Message.obtain();
					msg.what = 999;
					msg.obj = list;
					msg.arg1 = totalPages;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			msg = Message.obtain();
			msg.what = 333;
			msg.obj = act.getResources().getString(R.string.network_err);
			handler.sendMessage(msg);
		}

		// The thread was built without a Runnable, so this call does nothing.
		super.run();

	}
}
