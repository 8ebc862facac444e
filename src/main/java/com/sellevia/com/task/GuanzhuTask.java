/*
 * Follows one user or several users for the signed-in account and passes the server's code and
 * message to a callback. onPreExecute either shows a network-error toast or a loading dialog.
 * doInBackground calls the single-follow endpoint when singleId is set, and otherwise the
 * multi-follow endpoint with the ids joined by commas. onPostExecute dismisses the dialog and
 * calls back with the parsed ResultBean, or with null.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注用户Task
 * 
 */
public class GuanzhuTask extends AsyncTask<Void, Void, ResultBean> {
	private ProgressDialog pd = null;
	private final Context context;
	private DataCallBack<ResultBean> mDatacallback = null;
	private String userid;
	private String token;
	private List<String> followIds;
	private String singleId;

	public GuanzhuTask(Context context, String userid, String token, String singleid,
			List<String> followids, DataCallBack<ResultBean> mDatacallback) {
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.followIds = followids;
		this.singleId = singleid;
		this.mDatacallback = mDatacallback;
	}

	@Override
	protected void onPreExecute() {
		// Without a network only the toast appears and no dialog is created, but the task still
		// runs. doInBackground then skips the request and the callback gets null.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI((Activity)context, context.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT);
		} else {
			pd = ViewUtils.progressLoading(context);
			super.onPreExecute();
		}
	}

	@Override
	protected ResultBean doInBackground(Void... arg0) {
		ResultBean bean = null;
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url;
			// A non-empty singleId takes priority; followIds is only read when singleId is empty.
			if (TextUtils.isEmpty(singleId)) {
				// 传递多的情况下
				String guanzhuIds;
				if (followIds.size() > 1) {
					StringBuffer mbuffer = new StringBuffer();
					for (String touserid : followIds) {
						mbuffer.append(touserid);
						mbuffer.append(",");
					}
					// Example: ids ["7","9"] build "7,9," and cutting at the last comma leaves
					// "7,9".
					guanzhuIds = mbuffer.substring(0, mbuffer.lastIndexOf(","));
				} else {
					guanzhuIds = followIds.get(0);
				}
				url = String.format("http://app.booksite.example/user-followed_more?userid=%s&token=%s&toids=%s", userid, token, guanzhuIds);
				url += CommonUtils.getPublicArgs(context);
			} else {
				url = String.format("http://app.booksite.example/follow-add?userid=%s&token=%s&touserid=%s", userid, token, singleId);
				url += CommonUtils.getPublicArgs(context);
			}
			LogUtils.debug("ATTENTION URL requested");
			String str = HttpHelper.get(url, null);
			if (str != null) {
				bean = parseFollowed(str);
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
		mDatacallback.callBack(result);
	}

	/**
	 * Any parseable JSON yields a bean even without a code, because optString gives empty strings
	 * for missing keys, so callers must check the code themselves.
	 */
	private ResultBean parseFollowed(String result) {
		ResultBean bean;
		if (TextUtils.isEmpty(result)) {
			 bean = null;
		}else{
			bean = new ResultBean();
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.optString("code");
				String msg = jo.optString("msg");
				bean.setCode(code);
				bean.setMsg(msg);
			} catch (JSONException e) {
				bean = null;
				e.printStackTrace();
			}
		}
		return bean	;
	}
}
