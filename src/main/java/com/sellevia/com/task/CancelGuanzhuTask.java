/*
 * Asks the server to cancel the current user's follow of a target user and passes the parsed code
 * and message to a DataCallBack. onPreExecute either toasts a network error or shows a progress
 * dialog, and doInBackground repeats the network check before the request. onPostExecute dismisses
 * any dialog and always invokes the callback, passing null when offline, when there is no reply,
 * or when the JSON is invalid.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelGuanzhuTask extends AsyncTask<Void, Void, ResultBean> {

	/**
	 * The offline branch of onPreExecute casts this to Activity, so it must be an Activity
	 * whenever the device has no network.
	 */
	private final Context context;
	private String userid;
	private String token;
	private String toUserid;
	
	private ProgressDialog pd = null;
	
	private DataCallBack<ResultBean> mDatacallback = null;
	 
	public CancelGuanzhuTask(Context context, String userid, String token, String toUserid, DataCallBack<ResultBean> datacallback) {
		super();
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.toUserid = toUserid;
		this.mDatacallback = datacallback;
	}

	@Override
    protected void onPreExecute() {
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI((Activity)context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}else {
			// Created only when online, so pd stays null otherwise and onPostExecute skips the
			// dismissal.
			pd = ViewUtils.progressLoading(context, "取消关注中...");
			super.onPreExecute();
		}
	}
	
	@Override
	protected ResultBean doInBackground(Void... arg0) {
		ResultBean bean = null;
		// The network is rechecked here; a null return means the request was never sent.
		if(!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url = String.format("http://app.sample.example/follow-del?userid=%s&token=%s&touserid=%s", userid, token,
					toUserid) + CommonUtils.getPublicArgs(context);
			LogUtils.debug("CANNEL_FOLLOWED_URL:" + url.replace("token=" + token, "token=***"));
			String result = HttpHelper.get(url, null);
			if(result != null) {
				bean = parseFollowed(result);
			}
		}
		return bean;
	}
	
	@Override
	protected void onPostExecute(ResultBean result) {
		if(pd != null) {
			pd.cancel();
			pd = null;
		}
		mDatacallback.callBack(result);
	}

	private ResultBean parseFollowed(String result) {
		if(TextUtils.isEmpty(result)) {
			return null;
		}
		// Only code and msg are read; optString gives empty strings for missing keys, so only
		// invalid JSON returns null.
		ResultBean bean = new ResultBean();
		JSONObject jo = null;
		String code = null;
		String msg = null;
		try {
			jo = new JSONObject(result);
			code = jo.optString("code");
			msg = jo.optString("msg");
			bean.setCode(code);
			bean.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	
}
