/*
 * Fetches the splash image address in the background and stores it locally. doInBackground checks
 * the network, sends a GET with the shared public arguments, and returns the response's image
 * field only when code is "1". Every other path, including any thrown error, yields null.
 * onPostExecute then passes that value, null included, to LocalStore.setSplashImage, so a failed
 * fetch also overwrites the stored value.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONObject;

public class DownSplashTask extends EasyTask<Activity, Void, Void, String> {
	public DownSplashTask(Activity caller) {
		super(caller);
		act = caller;
	}

	private Activity act;

	private String result;
	private String code;
	private String image;

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Void... params) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			return null;
		}

		try {
			// url
			String params1 = CommonUtils.getPublicArgs(caller);
			String url = "http://api.bookapp.example/storenew-app_landing?" + params1;
			result = HttpHelper.get(url, null);

			LogUtils.debug("loading url=" + url);
			if (TextUtils.isEmpty(result)) {
				return null;
			}
			JSONObject jo = new JSONObject(result);
			if (!jo.isNull("code")) {
				code = jo.optString("code");
			}

			// A missing code field leaves code null, which also fails this check and ends with
			// null.
			if (!"1".equals(code)) {
				return null;
			}

			if (!jo.isNull("image")) {
				image = jo.optString("image");
				return image;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPostExecute(String result) {
		LocalStore.setSplashImage(act, result);
	}
}
