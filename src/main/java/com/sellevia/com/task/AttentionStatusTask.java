/*
 * Queries the server for the follow status between the current user and a target user, and hands
 * the parsed reply to a DataCallBack. onPreExecute only toasts when offline; doInBackground
 * rechecks the network, sends the request with shared public arguments appended, and parses the
 * JSON with parseFollowed. onPostExecute always calls the callback, with null when offline, when
 * there is no reply, or when the JSON is invalid.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 查询关注状态
 */
public class AttentionStatusTask extends AsyncTask<Void, Void, AttentionStatusTask.ResultBean> {

	private ProgressDialog pd = null;
	private String userid;
	private String token;
	private String toUserid;

	private DataCallBack<ResultBean> mDatacallback = null;
	private final Activity context;

	public AttentionStatusTask(Activity context, String userid, String token, String toUserid,
			DataCallBack<ResultBean> datacallback) {
		super();
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.toUserid = toUserid;
		this.mDatacallback = datacallback;
	}

	@Override
	protected void onPreExecute() {
		// When offline, only a toast is shown; the task still proceeds, and doInBackground returns
		// null without sending anything.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			super.onPreExecute();
		}
	}

	@Override
	protected ResultBean doInBackground(Void... arg0) {
		ResultBean bean = null;
		// Rechecked because connectivity can change between onPreExecute and the background run.
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url = String.format("http://app.sample.example/follow-check?userid=%s&token=%s&touserid=%s", userid,
					token, toUserid) + CommonUtils.getPublicArgs(context);
			LogUtils.debug("ATTENTION_STATUS=" + url.replace("token=" + token, "token=***"));
			// A null body leaves bean null; an empty body also yields null through parseFollowed.
			String result = HttpHelper.get(url, null);
			if (result != null) {
				bean = parseFollowed(result);
			}
		}
		return bean;
	}

	@Override
	protected void onPostExecute(ResultBean result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// Runs on the UI thread for every outcome, so the callback must handle a null result.
		mDatacallback.callBack(result);
	}

	private ResultBean parseFollowed(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		// optString turns missing keys into empty strings, so every field is set even if the reply
		// omits it; only invalid JSON discards the bean.
		ResultBean bean = new ResultBean();
		JSONObject jo = null;
		String code = null;
		String msg = null;
		String fans = null;
		String follow_from = null;
		String follow_to = null;
		try {
			jo = new JSONObject(result);
			code = jo.optString("code");
			msg = jo.optString("msg");
			fans = jo.optString("fans");
			follow_to = jo.optString("follow_to");
			follow_from = jo.optString("follow_from");
			bean.setCode(code);
			bean.setMsg(msg);
			bean.setFans(fans);
			bean.setFollow_from(follow_from);
			bean.setFollow_to(follow_to);
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing task; all reply
	 * fields are kept as raw strings.
	 */
	public class ResultBean {
		private String code, msg, fans, follow_from, follow_to;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getFollow_to() {
			return follow_to;
		}

		public void setFollow_to(String follow_to) {
			this.follow_to = follow_to;
		}

		public String getFollow_from() {
			return follow_from;
		}

		public void setFollow_from(String follow_from) {
			this.follow_from = follow_from;
		}

		public String getFans() {
			return fans;
		}

		public void setFans(String fans) {
			this.fans = fans;
		}

	}
}
