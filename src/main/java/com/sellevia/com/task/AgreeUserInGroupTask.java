/*
 * Asks the server to admit a user to a group and reflects the reply in the given button, label,
 * preferences and callback. onPreExecute shows a progress dialog, doInBackground sends the request
 * and parses code and message into a ResultBean, and onPostExecute closes the dialog and branches
 * on the code.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.MySharedPreferences;

import org.json.JSONObject;

/*
 * 同意用户加群
 */
public class AgreeUserInGroupTask extends  EasyTask<Activity, Void, Void, ResultBean> {

	private String userid;
	private String token;
	private String groupuserid;
	private String groupid;
	private Button button;
	private TextView textview;
	
	/**
	 * Created only if still null, and cleared in onPostExecute.
	 */
	private ProgressDialog pd = null;
	/**
	 * May be null; success is then reported with a toast instead.
	 */
	private DataCallBack<String> datacallback = null;
	
	public AgreeUserInGroupTask(Activity context, String userid, String token, String groupuserid, String groupid, Button button, TextView textview, DataCallBack<String> callback) {
		super(context);
		this.userid = userid;
		this.token = token;
		this.groupuserid = groupuserid;
		this.groupid = groupid;
		this.button = button;
		this.textview = textview;
		this.datacallback = callback;
	}
	
	@Override
	public void onPreExecute() {
		if(pd == null) {
			pd = ViewUtils.progressLoading(caller);
		}
	}

	@Override
	public ResultBean doInBackground(Void... params) {
		// Stays null when the HTTP call returns nothing, which onPostExecute reports as a failure
		// toast.
		ResultBean rb = null;
		String url = String.format("http://app.sample.example/group-add_user?userid=%s&token=%s&group_userid=%s&easemob_group_id=%s",
				userid, token, groupuserid, groupid);
		LogUtils.debug("ADD_GROUP_USER_URL=" + url.replace("token=" + token, "token=***"));
		JSONObject result = HttpComm.sendJSONToServer(url);
		if(result != null) {
			rb = new ResultBean();
			// optString gives an empty string for a missing key, so code and msg are never null
			// here.
			String code = result.optString("code");
			String msg = result.optString("msg");
			rb.setCode(code);
			rb.setMsg(msg);
		}
		return rb;
	}

	@Override
	public void onPostExecute(ResultBean result) {
		if(pd != null) {
			pd.cancel();
			pd = null;
		}
		LogUtils.debug("ADD_GROUP_USER_URL result=" + result);
		if(result == null) {
			ViewUtils.toastOnUI(caller, "加群失败", Toast.LENGTH_SHORT);
		}else {
			// Code 1 switches the button and label to the joined state and stores "1" under
			// groupid_groupuserid, e.g. g7_u3 for group g7 and user u3, before the callback or
			// toast.
			if(result.getCode().equals("1")) {
				if(button != null) {
					button.setText(caller.getResources().getString(R.string.group_go_chat));
				}
				if(textview != null) {
					textview.setText(caller.getResources().getString(R.string.group_already_agree));
					textview.setBackgroundResource(R.drawable.circle_ret_gray);;
				}
				MySharedPreferences.getMySharedPreferences(caller).setValue(groupid + "_" + groupuserid, "1");
				if(datacallback != null) {
					datacallback.callBack(result.getCode());
				}else {
					ViewUtils.toastOnUI(caller, "加群成功", Toast.LENGTH_SHORT);
				}
			}else if(result.getCode().equals("105")) {
				ViewUtils.toastOnUI(caller, result.getMsg(), Toast.LENGTH_SHORT);
				MySharedPreferences.getMySharedPreferences(caller).setValue(groupid + "_" + groupuserid, "1");
				if(textview != null) {
					textview.setText(caller.getResources().getString(R.string.group_already_agree));
					textview.setBackgroundResource(R.drawable.circle_ret_gray);
				}
			}else if(!TextUtils.isEmpty(result.getMsg())){
				ViewUtils.toastOnUI(caller, result.getMsg(), Toast.LENGTH_SHORT);
			}else {
				ViewUtils.toastOnUI(caller, "加群失败", Toast.LENGTH_SHORT);
			}
		}
	}

	
	
}
