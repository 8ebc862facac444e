/*
 * Fetches the list of users who have taken a given bonus and hands it to a callback.
 * doInBackground builds the request URL from bonusId, uid, token and the shared public arguments,
 * then fetches the raw body with HttpHelper.get and passes it to parseJson. onPostExecute forwards
 * only a non-null result to datacallback. A null body or malformed JSON therefore produces no
 * callback at all.
 */
package com.sellevia.com.task;

import android.content.Context;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.beans.GroupHongbaoListInfo;
import com.sellevia.com.beans.GroupHongbaoResult;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckHongbaoObtainedTask extends
		EasyTask<Context, Void, String, GroupHongbaoResult>  {
	private String token;
	private String uid;
	private String bonusId;
	private Context caller;
	private DataCallBack<GroupHongbaoResult> datacallback = null;

	public CheckHongbaoObtainedTask(Context caller, String userId,
			String token, String bonusId,
			DataCallBack<GroupHongbaoResult> datacallback) {
		super(caller);
		this.caller = caller;
		this.uid = userId;
		this.token = token;
		this.bonusId = bonusId;
		this.datacallback = datacallback;
	}

	@Override
	public GroupHongbaoResult doInBackground(Void... params) {

		String url = String.format("http://app.novelchat.example/easemob-user_bonus_show?bonusId=%s&userid=%s&token=%s",
				bonusId, uid, token)
				+ CommonUtils.getPublicArgs(caller);
		String result = HttpHelper.get(url, null);
		// the session token is masked in the log output
		LogUtils.debug("CHECK_BOUNS_OBTAINED_URL=" + url.replace("token=" + token, "token=***"));
		GroupHongbaoResult hbResult = parseJson(result);
		return hbResult;
	}

	@Override
	public void onPostExecute(GroupHongbaoResult result) {
		// A failed request or failed parse is dropped here without notice, so the caller is never
		// told about it.
		if (result != null) {
			datacallback.callBack(result);
		}
	}

	private GroupHongbaoResult parseJson(String result) {
		if (result == null) {
			return null;
		}
		GroupHongbaoResult hbResult = new GroupHongbaoResult();
		try {
			JSONObject jo = new JSONObject(result);
			// The code is stored as returned and never checked, so a result reaches the caller
			// whatever the server status is; callers must test getCode themselves.
			String code = jo.optString("code");
			hbResult.setCode(code);
			JSONArray ja = jo.optJSONArray("userList");
			// When userList is absent, the result keeps no list at all rather than an empty one.
			if(ja!=null){
				List<GroupHongbaoListInfo> groupHBList = new ArrayList<GroupHongbaoListInfo>();
				for (int i = 0; i < ja.length(); i++) {
					GroupHongbaoListInfo hbList = new GroupHongbaoListInfo();
					JSONObject j = ja.getJSONObject(i);
					String nickname = j.optString("nickname");
					String userid = j.optString("userid");
					String userlogo = j.optString("logo");
					String money = j.optString("coinNum");
					String time = j.optString("time");

					hbList.setNickname(nickname);
					hbList.setObtainmoney(money);
					hbList.setUserid(userid);
					hbList.setUserlogo(userlogo);
					// The time arrives as a numeric string and is turned into display text by
					// CommonUtils.getTime.
					hbList.setTime(CommonUtils.getTime(Long.parseLong(time)));

					groupHBList.add(hbList);
				}
				hbResult.setHbListInfo(groupHBList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error throws away the partly built result, so onPostExecute skips the
			// callback.
			hbResult = null;
		}

		return hbResult;
	}

}
