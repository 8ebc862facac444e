/*
 * Fetches the detail of one group bonus on a background thread and hands the parsed result to a
 * callback on the UI thread. onPreExecute shows a loading dialog. doInBackground builds the query
 * from the bonus id, user id and token, performs the GET and passes the body to parseRecommend.
 * onPostExecute dismisses the dialog before calling the callback, which receives null when there
 * is no network, no response, a code other than "1" or malformed JSON.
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
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.GroupHongbaoListInfo;
import com.sellevia.com.beans.GroupHongbaoResult;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看群红包列表Task
 * 
 */
public class GroupHongbaoListTask extends AsyncTask<Void, Void, GroupHongbaoResult> {

	/**
	 * Created in onPreExecute and cancelled and cleared in onPostExecute, so one dialog spans
	 * exactly one run.
	 */
	private  ProgressDialog pd = null;

	private final Activity context;

	private String boundsId,userid,token;
	DataCallBack<GroupHongbaoResult> mDataCallBack = null;
	public GroupHongbaoListTask(Activity context,String boundsId,String userid, String token, DataCallBack<GroupHongbaoResult> dataCallBack) {
		this.context = context;
		this.boundsId = boundsId;
		this.userid = userid;
		this.token = token;
		mDataCallBack = dataCallBack;
	}

	@Override
	protected void onPreExecute() {
			pd =  ViewUtils.progressLoading(context,"载入中...");
			super.onPreExecute();
	}

	@Override
	protected GroupHongbaoResult doInBackground(Void... arg0) {
		GroupHongbaoResult result = null;
		// With no network the request is skipped and null flows straight through to the callback.
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url = String.format("http://app.booksite.example/groupbonus-show?bonusId=%s&userid=%s&token=%s", boundsId,userid,token);
			url += CommonUtils.getPublicArgs(context);
			LogUtils.debug("GROUP_HONGBA_LIST_URL requested, bonusId="+boundsId);
			String str = HttpHelper.get(url, null);
			if (str != null) {
				result = parseRecommend(str);
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(GroupHongbaoResult result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// Invoked even when result is null, so every callback must handle null.
		mDataCallBack.callBack(result);
	}

	/**
	 * Only a top-level code of exactly "1" produces a result. groupBonusInfo and userList are each
	 * optional, so a success reply without them gives a result whose totals or list stay unset.
	 */
	private GroupHongbaoResult parseRecommend(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		GroupHongbaoResult result1 = null;
		try {
			JSONObject jo = new JSONObject(result);
			String code = jo.optString("code");
			if(!code.equals("1")){
				return null;
			}
			result1 = new GroupHongbaoResult();
			JSONObject job = jo.optJSONObject("groupBonusInfo");
			if (job!=null) {
				String countAll = job.optString("countAll");
				String countGet = job.optString("countGet");
				String coinNum = job.optString("coinNum");
				String coinNumGet = job.optString("coinNumGet");
				
				result1.setHbCount(countAll);//个数
				result1.setTotalmoney(coinNum); //币数
				result1.setObtainedCount(countGet);
				result1.setObtainedMoney(coinNumGet);
			}
			JSONArray ja = jo.optJSONArray("userList");
			if (ja!=null) {
				List<GroupHongbaoListInfo> groupHBList = new ArrayList<GroupHongbaoListInfo>();
				for (int i = 0; i < ja.length(); i++) {
					 GroupHongbaoListInfo hbList  = new GroupHongbaoListInfo();
					JSONObject j=ja.getJSONObject(i); 
					String nickname = j.optString("nickname");
					String userid = j.optString("userid");
					String userlogo = j.optString("logo");
					String money = j.optString("coinNum");
					String time = j.optString("time");
					
					hbList.setNickname(nickname);
					hbList.setObtainmoney(money);
					hbList.setUserid(userid);
					hbList.setUserlogo(userlogo);
					// The raw time string is parsed as a long before CommonUtils.getTime formats
					// it, so each entry needs a numeric time.
					hbList.setTime(CommonUtils.getTime(Long.parseLong(time)));
					groupHBList.add(hbList);
				}
				result1.setHbListInfo(groupHBList);
			}
		}catch (JSONException e) {
			// Any JSON error, including getJSONObject on an array entry that is not an object,
			// discards the partly filled result and returns null.
			result1 = null;
			e.printStackTrace();
		}
		return result1;
	}
}
