/*
 * Fetches either the list of users a user follows or the list of that user's followers, picked by
 * myfans, and passes the unparsed response string to the DataCallBack. doInBackground builds one
 * GET request from the constructor's values and runs HttpHelper.get off the UI thread.
 * onPostExecute cancels any progress dialog and hands the string, or null, to the callback.
 * parseMyfans turns such a response into User objects.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.beans.User;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the follow list or the fans list of a user and hands the raw response to the callback.
 */
public class NewFriendsListTask extends AsyncTask<Void, Void, String> {
	private final Activity context;
	private String userid;
	private String token;
	private ProgressDialog pd = null;
	private String toUserid;
	private String myfans;

	DataCallBack<String> mDataCallBack;

	/**
	 * The values are only stored here; doInBackground formats userid, token and toUserid into the
	 * query, and String.format writes a null one as the text "null".
	 */
	public NewFriendsListTask(Activity context, String userid, String token, String toUserid, String myfans,
							  DataCallBack<String> mDataCallBack) {
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.toUserid = toUserid;
		this.myfans = myfans;
		this.mDataCallBack = mDataCallBack;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected String doInBackground(Void... params) {
		String MY_ATTENTION_LIST;
		// When checkNet reports TYPE_NONE, no request is sent and the callback receives null.
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			return null;
		} else {
			// Only the exact string "1" selects the first endpoint; "0", null or any other value
			// selects the second.
			if ("1".equals(myfans)) {
				MY_ATTENTION_LIST = String.format("http://app.example/follow-list?userid=%s&token=%s&touserid=%s",
						userid, token, toUserid);
			} else {
				MY_ATTENTION_LIST = String.format(
						"http://app.example/follow-to_me_list?userid=%s&token=%s&touserid=%s", userid, token,
						toUserid);
			}
			// The getPublicArgs text is joined as-is, directly after the touserid value.
			MY_ATTENTION_LIST = MY_ATTENTION_LIST + CommonUtils.getPublicArgs(context);

			String reString = HttpHelper.get(MY_ATTENTION_LIST, null);
			if (reString == null) {
				return null;
			}
			return reString;
		}

	}

	@Override
	protected void onPostExecute(String result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}

		// This runs on the UI thread, and result is null both when offline and when HttpHelper.get
		// returned null, so the callback must accept null.
		mDataCallBack.callBack(result);

	}

	/**
	 * Returns null for empty input or a code other than "1", and an empty list when there is no
	 * "list" key. On a JSONException it returns the users added before the failure.
	 */
	private ArrayList<User> parseMyfans(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		ArrayList<User> fansList = new ArrayList<User>();
		JSONObject jo;
		try {
			jo = new JSONObject(result);
			String code = jo.optString("code");
			if (!code.equals("1")) {
				return null;
			} else {
				if (jo.has("list")) {
					JSONArray ja = jo.optJSONArray("list");
					Log.d("json:", ja.toString());
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							User user = new User();
							JSONObject jobj = ja.optJSONObject(i);
							String userid = jobj.optString("userid");
							String logoUrl = jobj.optString("logo");
							String nickname = jobj.optString("nickname");
							String sex = jobj.optString("sex");
							String age = jobj.optString("age");
							// The value is read under the key "is_fens"; a missing key gives 0.
							int is_fans = jobj.optInt("is_fens");
							String sign = jobj.optString("sign");
							String hasGroup = jobj.optString("is_group");
							String identity = jobj.optString("is_author");
							//是否可以添加红包
							String sendHongbao = jobj.optString("is_bonus");
							user.setUid(userid);
							user.setNickname(nickname);
							user.setLogo(logoUrl);
							user.setIs_fans(is_fans);
							user.setSignature(sign);
							user.setAge(age);
							user.setSex(sex);
							// A loginTime of 0, which optLong also returns for a missing key,
							// stores fixed text; any other value is formatted by
							// CommonUtils.getTime.
							user.setTime(jobj.optLong("loginTime") == 0 ? "很久以前" : CommonUtils.getTime(jobj.optLong("loginTime")));
							user.setHasGroup(hasGroup);
							user.setIdentity(identity);
							user.setSendHongbao(sendHongbao);
							fansList.add(user);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fansList;
	}
}
