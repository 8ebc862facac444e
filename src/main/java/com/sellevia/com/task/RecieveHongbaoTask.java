/*
 * Claims a bonus by id with one GET carrying the user id, bonus id and token, and returns the raw
 * reply text. onPostExecute closes the loading dialog and always hands the callback a ResultBean
 * holding the reply's code and msg.
 */
package com.sellevia.com.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONObject;

public class RecieveHongbaoTask extends EasyTask<Context, Void, String, String> {
	private String uid;
	private String token;
	private String bonusId;
	private DataCallBack<ResultBean> datacallback = null;
	private ProgressDialog pd = null;
	private Context caller;

	public RecieveHongbaoTask(Context caller, String uid, String token,
			String bonusId, DataCallBack<ResultBean> datacallback) {
		super(caller);
		this.caller = caller;
		this.uid = uid;
		this.token = token;
		this.bonusId = bonusId;
		this.datacallback = datacallback;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller);
		}
       
	}

	@Override
	public String doInBackground(Void... params) {
		String result = HttpHelper.get(String.format(
				"http://app.example/easemob-bonus_get?userid=%s&bonusId=%s&token=%s", uid, bonusId, token)
				+ CommonUtils.getPublicArgs(caller), null);
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// Code and msg start as "", so an empty reply or text that is not JSON reaches the
		// callback with both fields empty rather than as null, and the exception is swallowed.
		ResultBean resultbean = new ResultBean();
		resultbean.setCode("");
		resultbean.setMsg("");
		try{
		if (!TextUtils.isEmpty(result)) {
			JSONObject jo = new JSONObject(result);
			String code = jo.optString("code");
			String msg = jo.optString("msg");
			resultbean.setCode(code);
			resultbean.setMsg(msg);
		}
		}catch(Exception e){
		   
		}
		// The callback is always called, so it must be non-null.
		datacallback.callBack(resultbean);
	}
}
