/*
 * Asks the server whether the current user may send a private message to toUserid and reports the
 * raw code and message. onPreExecute shows a progress dialog only while a network is available.
 * doInBackground sends the request through HttpComm.sendJSONToServer. onPostExecute closes the
 * dialog and passes a non-null ResultBean to the callback.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 检测私信权限
 */
public class CheckPrivacyTask extends EasyTask<Activity, Void, Void, ResultBean> {
	private DataCallBack<ResultBean> dataCallBack = null;
	private ProgressDialog pd;
	private String uid;
	private String token;
	private String toUserid;
	private Activity ctx;

	public CheckPrivacyTask(Activity caller, String userid, String token, String toUserid,
			DataCallBack<ResultBean> dataCallBack) {
		super(caller);
		this.ctx = caller;
		uid = userid;
		this.token = token;
		this.toUserid = toUserid;
		this.dataCallBack = dataCallBack;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		// With no network the dialog is skipped, so pd may still be null when onPostExecute runs.
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			pd = ViewUtils.progressLoading(ctx);
		}
	}

	@Override
	public ResultBean doInBackground(Void... params) {
		ResultBean bean = null;
		String url = String.format("http://app.novelchat.example/easemob-chat_check?userid=%s&toUser=%s&token=%s", uid, toUserid,
				token)
				+ CommonUtils.getPublicArgs(ctx);
		// the session token is masked in the log output
		LogUtils.debug("EASEMOB_CHAT_CHECK_URL:" + url.replace("token=" + token, "token=***"));
		JSONObject jo = HttpComm.sendJSONToServer(url);
		// A null response gives a null result, which onPostExecute never forwards.
		if (jo == null) {
			return bean;
		}
		bean = new ResultBean();
		// code and msg are copied without interpretation; the callback decides whether chat is
		// allowed.
		bean.setCode(jo.optString("code"));
		bean.setMsg(jo.optString("msg"));
		
		return bean;
	}

	@Override
	public void onPostExecute(ResultBean result) {

		// 取消pd
		if (pd != null) {
			pd.cancel();
		}
		if (result != null) {
			dataCallBack.callBack(result);
		}

	}

}
