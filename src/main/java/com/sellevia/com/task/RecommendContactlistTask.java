/*
 * Fetches recommended contacts for a user by GET and turns the reply's userList into User beans.
 * doInBackground builds the list only when a network is present and the reply is not null.
 * onPostExecute passes the list to the callback only when it is not null, so on these failures the
 * callback is never called.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.beans.User;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendContactlistTask extends
		AsyncTask<Void, Void, ArrayList<User>> {
	private final Activity context;
	private String userid;
	private String token;
	private ProgressDialog pd = null;
	DataCallBack<ArrayList<User>> mDataCallBack;

	public RecommendContactlistTask(Activity context, String userid,
			String token, DataCallBack<ArrayList<User>> dataCallBack) {
		this.context = context;
		this.userid = userid;
		this.token = token;
		mDataCallBack = dataCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<User> doInBackground(Void... arg0) {
		ArrayList<User> list = null;
		// With no network the list stays null and the callback is skipped.
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url = String.format("http://app.example/easemob-user_rec?userid=%s&token=%s", userid,
					token) + CommonUtils.getPublicArgs(context);
			LogUtils.debug("RECOMMEND_URL=" + String.format(
					"http://app.example/easemob-user_rec?userid=%s&token=%s", userid, "***"));
			String str = HttpHelper.get(url, null);
			if (str != null) {
				list = parseRecommend(str);
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<User> result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		if (result != null) {
			mDataCallBack.callBack(result);
		}
	}

	/**
	 * Returns null for empty text or a code other than "1". Otherwise the list is created before
	 * parsing, so a code "1" reply without userList, or text that fails to parse as JSON, yields
	 * an empty list that is still delivered.
	 */
	private ArrayList<User> parseRecommend(String result) {
		ArrayList<User> recommenList = null;
		if (TextUtils.isEmpty(result)) {
			recommenList = null;
		} else {
			recommenList = new ArrayList<User>();
			User recommenduser;
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.optString("code");
				if (!code.equals("1")) {
					recommenList = null;
				} else if (jo.has("userList")) {
					JSONArray ja = jo.optJSONArray("userList");
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							recommenduser = new User();
							JSONObject jobj = ja.optJSONObject(i);
							String userid = jobj.optString("userid");
							String logoUrl = jobj.optString("logo");
							String nickname = jobj.optString("nickname");
							String recInfo = jobj.optString("recInfo");
							String sign = jobj.optString("sign");
							long loginTime = jobj.optLong("loginTime");
							String age = jobj.optString("age");
							// The server key sex fills the bean's sex field, and recInfo fills its
							// recommendation info.
							String gender = jobj.optString("sex");
							String time = "";
							// A loginTime of 0, which optLong also returns when the key is
							// missing, gives a fixed placeholder text; any other value is
							// formatted by CommonUtils.getTime.
							if (loginTime == 0) {
								time = "很久以前";
							} else {
								time = CommonUtils.getTime(loginTime);
							}
							recommenduser.setTime(time);
							recommenduser.setSex(gender);
							recommenduser.setAge(age);
							recommenduser.setSignature(sign);
							recommenduser.setUid(userid);
							recommenduser.setNickname(nickname);
							recommenduser.setLogo(logoUrl);
							recommenduser.setRecInfo(recInfo);
							recommenList.add(recommenduser);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return recommenList;
	}
}
