/*
 * Removes a member from a group on the server and reports the outcome with toasts. onPreExecute
 * opens one progress dialog. doInBackground sends the group-del_user request and wraps code and
 * msg in a ResultBean. onPostExecute closes the dialog, shows success or failure, and records a
 * successful removal locally.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;

import org.json.JSONObject;

public class DeleteGroupUserTask extends EasyTask<Activity, Void, Void, ResultBean> {
	private String userid;
	private String token;
	private String groupuserid;
	private String groupid;
	private DataCallBack<ResultBean> datacallback;
	private ProgressDialog pd = null;

	public DeleteGroupUserTask(Activity caller, String userid, String token, String groupuserid, String groupid,
			DataCallBack<ResultBean> datacallback) {
		super(caller);
		this.userid = userid;
		this.token = token;
		this.groupuserid = groupuserid;
		this.groupid = groupid;
		this.datacallback = datacallback;
	}

	@Override
	public void onPreExecute() {
		// The null check stops a second onPreExecute call from opening another dialog while one is
		// already showing.
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller);
		}
	}

	@Override
	public ResultBean doInBackground(Void... params) {
		ResultBean bean = null;
		String url = String.format("http://app.novelchat.example/group-del_user?group_userid=%s&easemob_group_id=%s&userid=%s&token=%s",
				groupuserid, groupid, userid, token)
				+ CommonUtils.getPublicArgs(caller);
		JSONObject jo = HttpComm.sendJSONToServer(url);
		if (jo != null) {
			bean = new ResultBean();
			String code = jo.optString("code");
			String msg = jo.optString("msg");
			bean.setCode(code);
			bean.setMsg(msg);
		}
		return bean;
	}

	@Override
	public void onPostExecute(ResultBean result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		if (result == null) {
			ViewUtils.toastOnUI(caller, "移除失败", Toast.LENGTH_SHORT);
			return;
		}
		// Only code "1" counts as success. optString turns a missing code into an empty string, so
		// that case falls into the failure branch.
		if (result.getCode().equals("1")) {
			// The member's local flag, keyed groupid_groupuserid, is set to "0" before the
			// callback runs, so the callback already sees the updated value.
			MySharedPreferences.getMySharedPreferences(caller).setValue(groupid + "_" + groupuserid, "0");
			ViewUtils.toastOnUI(caller, "移除成功", Toast.LENGTH_SHORT);
			if (datacallback != null) {
				datacallback.callBack(result);
			}
		} else {
			ViewUtils.toastOnUI(caller, "移除失败", Toast.LENGTH_SHORT);
		}
	}

}
