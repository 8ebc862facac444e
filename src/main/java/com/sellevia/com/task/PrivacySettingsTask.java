/*
 * Reads or saves a user's privacy settings on a plain AsyncTask, where the type code chooses the
 * direction and the callback receives the parsed PrivacySettings. Type 1 fetches the current
 * values by GET; any other type posts the two setting values as a form. Both replies go through
 * the same parser, so a save is reported with the same code and fields as a read. A missing
 * network, an empty reply or bad JSON all reach the callback as null.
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
import com.sellevia.com.R;
import com.sellevia.com.beans.PrivacySettings;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsTask extends AsyncTask<Void, Void, PrivacySettings> {
	private final Activity context;
	private ProgressDialog pd = null;
	/**
	 * 1 reads; 2 saves with a loading dialog; any other value saves without a dialog.
	 */
	private int type;
	private DataCallBack<PrivacySettings> mDatacallback = null;
	private String userid;
	private String token;
	private String privacy_chat_set;
	private String person_data_set;

	public PrivacySettingsTask(Activity context, int type, String userid,
							   String token, String privacy_chat_set, String person_data_set,
							   DataCallBack<PrivacySettings> mDatacallback) {
		this.context = context;
		this.type = type;
		this.userid = userid;
		this.token = token;
		this.privacy_chat_set = privacy_chat_set;
		this.person_data_set = person_data_set;
		this.mDatacallback = mDatacallback;
	}

	@Override
	protected void onPreExecute() {
		// Without a network only a toast is shown and the task still runs; doInBackground then
		// skips the request and the callback gets null.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(context, context.getResources()
					.getString(R.string.network_err), 0);
		} else {
			if (pd == null && type == 2) {
				pd = ViewUtils.progressLoading(context, "载入中...");
			}
			super.onPreExecute();
		}
	}

	@Override
	protected PrivacySettings doInBackground(Void... arg0) {

		PrivacySettings settings = null;
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String str = null;
			// type 1 reads the settings, any other type saves them
			if (type == 1) {
				// The token travels in the GET query string, while the debug log below prints the
				// same URL with the token replaced by ***.
				String url = String.format("http://app.example/user-user_index?userid=%s&token=%s",
						userid, token)
						+ CommonUtils.getPublicArgs(context);
				str = HttpHelper.get(url, null);
				LogUtils.debug("GET_PRIVACY_SETTINGS_URL=" + String.format(
						"http://app.example/user-user_index?userid=%s&token=%s", userid, "***"));
			} else {
				Map<String, String> params = editprofile(userid, token,
						privacy_chat_set, person_data_set);
				str = HttpHelper.post("http://app.example/user-update_info?" + CommonUtils.getPublicArgs(context), params);
			}
			if (str != null) {
				settings = parseSettings(str);
			}
		}

		return settings;
	}

	@Override
	protected void onPostExecute(PrivacySettings result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
        // The callback is called every time, including with null, so it must not itself be null.
        mDatacallback.callBack(result);
	}

	/**
	 * Empty text gives null and JSON that fails to parse gives null. Any parsed object gives a
	 * bean whose missing keys read as "" through optString, e.g. {"code":"0"} yields code "0" and
	 * two empty settings.
	 */
	private PrivacySettings parseSettings(String result) {
		PrivacySettings bean = null;
		if (TextUtils.isEmpty(result)) {
			bean = null;
		} else {
			bean = new PrivacySettings();
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.optString("code");
				String private_chat_set = jo.optString("private_chat_set");
				String person_data_set = jo.optString("person_data_set");
				bean.setCode(code);
				bean.setPrivate_chat_set(private_chat_set);
				bean.setPerson_data_set(person_data_set);
			} catch (JSONException e) {
				bean = null;
				e.printStackTrace();
			}
		}
		return bean;
	}

	/**
	 * Builds the form for the save request; the chat setting is sent under private_chat_set, the
	 * same key the parser reads back.
	 */
	public Map<String, String> editprofile(String user_id, String token,
			String private_chat_set, String person_data_set) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", user_id);
		params.put("token", token);
		params.put("private_chat_set", private_chat_set);
		params.put("person_data_set", person_data_set);
		return params;
	}
}
