/*
 * Fetches one page of users for the given id from event-get_assist_list and posts them to a
 * Handler. Each list entry becomes a BookFriendBean. On code 1 the handler gets message 222 with
 * the list, the top-level count in arg1 and page_count in arg2. A null response posts 333 with the
 * network error text.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.BookFriendBean;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragDiscoverListThread extends Thread {
	private Activity act;
	private String id;
	private Handler handler;
	private int page;
	private int size;
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();

	public DragDiscoverListThread(Activity act, String id, Handler handler,
                                  int page, int size) {
		this.act = act;
		this.id = id;
		this.handler = handler;
		this.page = page;
		this.size = size;
	}

	@Override
	public void run() {
		String url = null;
		url = "http://api.bookapp.example/event-get_assist_list?" + "&to=" + id + "&appid=2&page=" + page
				+ "&pageSize=" + size + CommonUtils.getPublicArgs(act);
		JSONObject json = HttpImpl.ParseJson(url, "gb2312");
		LogUtils.debug("DRAG_USER_LIST=" + url);
		Message msg = null;
		String code;
		String co;
		String pageCount;
		int count = 0;
		if (json != null) {
			try {
				code = json.getString("code");
				co = json.optString("count");
				pageCount = json.optString("page_count");

				// count stays 0 when the field is absent or empty.
				if (!TextUtils.isEmpty(co)) {
					count = Integer.parseInt(co);
				}
				JSONArray eleArray = json.getJSONArray("list");
				for (int i = 0; i < eleArray.length(); i++) {
					JSONObject data = eleArray.getJSONObject(i);
					BookFriendBean user = new BookFriendBean();
					user.setLogo(data.optString("logo"));
					// text and count are read from the top-level response, not the entry, so every
					// bean gets the same values. A missing count throws here, and then no message
					// is sent.
					user.setText(json.optString("text"));
					user.setCount(json.getString("count"));
					user.setUserId(data.optString("userid"));
					user.setSex(data.optString("sex"));
					user.setTime(data.optString("time"));
					user.setUsername(data.optString("nickname"));
					list.add(user);
				}

				if (code.equals("1")) {
					msg = Message.obtain();
					msg.what = 222;
					msg.obj = list;
					msg.arg1 = count;
					// arg2 stays 0 when page_count is empty.
					if (!TextUtils.isEmpty(pageCount)) {
						msg.arg2 = Integer.parseInt(pageCount);
					}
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
		// No Runnable was given, so this does nothing.
		super.run();

	}
}
