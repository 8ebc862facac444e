/*
 * Searches for users by keyword, mark, age range, home province and sex, and returns the matches
 * as User objects. onPreExecute shows a loading dialog. doInBackground returns null at once when
 * there is no network; otherwise it sends the search request and builds the list. onPostExecute
 * closes the dialog and always calls the callback, even with a null result.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.User;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendSearchTask extends EasyTask<Activity, Void, Void, ArrayList<User>> {

	private String uid;
	private String token;
	private String searchKey;
	private Activity ctx;
	private DataCallBack<ArrayList<User>> datacallback = null;
	private ProgressDialog pd;
	private String mark;
	private String ageStart;
	private String ageEnd;
	private String sex;
	private String home_province;

	public FriendSearchTask(Activity caller, String userid, String token, String key, String mark, String ageStart,
			String ageEnd, String home_province, String sex, DataCallBack<ArrayList<User>> datacallback) {
		super(caller);
		this.ctx = caller;
		this.uid = userid;
		this.token = token;
		this.searchKey = key;
		this.mark = mark;
		this.ageStart = ageStart;
		this.ageEnd = ageEnd;
		this.home_province = home_province;
		this.sex = sex;
		this.datacallback = datacallback;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ViewUtils.progressLoading(ctx, "载入中...");
	}

	@Override
	public ArrayList<User> doInBackground(Void... params) {
		ArrayList<User> list = null;
		// The offline check is made here and not in onPreExecute, so the dialog still opens and is
		// closed again in onPostExecute.
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			return list;
		}
		String url = String.format("http://app.novelchat.example/easemob-user_search?userid=%s&token=%s&keyword=%s&mark=%s&ageStart=%s&ageEnd=%s&home_province=%s&sex=%s",
				uid, token, searchKey, mark, ageStart, ageEnd, home_province, sex)
				+ CommonUtils.getPublicArgs(ctx);

		JSONObject jo = HttpComm.sendJSONToServer(url);
		if (jo == null) {
			return list;
		}
		// Any code other than "1" leaves list null.
		if (jo.optString("code").equals("1")) {
			JSONArray ja = jo.optJSONArray("userList");
			int len = ja.length();
			// An empty userList is reported as null, the same as a failure, so the callback cannot
			// tell "no matches" from an error.
			if (len > 0) {
				list = new ArrayList<User>();
			} else {
				return null;
			}
			for (int i = 0; i < len; i++) {
				User user = new User();
				JSONObject j = ja.optJSONObject(i);
				user.setNickname(j.optString("nickname"));
				user.setUid(j.optString("userid"));
				user.setLogo(j.optString("logo"));
				String sign = j.optString("sign");
				long loginTime = j.optLong("loginTime");
				String age = j.optString("age");
				String gender = j.optString("sex");
				String time = "";
				// optLong yields 0 when loginTime is missing or not a number, and that case shows
				// a fixed "long ago" text instead of a formatted time.
				if (loginTime == 0) {
					time = "很久以前";
				} else {
					time = CommonUtils.getTime(loginTime);
				}
				user.setTime(time);
				user.setSex(gender);
				user.setAge(age);
				user.setSignature(sign);

				list.add(user);
			}

		}
		return list;
	}

	@Override
	public void onPostExecute(ArrayList<User> result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// Unlike the tasks that check for null first, this one passes null on too, so the callback
		// must handle it.
		datacallback.callBack(result);
	}

}
