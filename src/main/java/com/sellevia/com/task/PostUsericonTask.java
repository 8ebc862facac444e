/*
 * Uploads a new avatar image as the file part uploadfile, with userid and token as form fields,
 * and reduces the reply to a Boolean. The show flag passed to the constructor controls all visible
 * feedback. When it is set, onPreExecute opens a progress dialog and onPostExecute closes it,
 * shows a toast and, on success, notifies two observers. When it is cleared, the task runs
 * silently.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostUsericonTask extends EasyTask<Context, Void, Void, Boolean> {

	private File file;
	private String uid, token;
	private Context ctx;
	/**
	 * Controls both the dialog and the whole result handling in onPostExecute.
	 */
	private boolean showPd;
	private ProgressDialog pd;

	/**
	 * 是否显示进度条
	 * */
	public PostUsericonTask(Context caller, String userid, String token,
			File file, boolean show) {
		super(caller);
		this.ctx = caller;
		this.uid = userid;
		this.token = token;
		this.file = file;
		this.showPd = show;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (showPd)
			pd = ViewUtils.progressLoading(caller, "头像上传中，请稍后...");
	}

	@Override
	public Boolean doInBackground(Void... param) {
		// No network gives false without a request, the same result as a rejected upload.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			return false;
		} else {
			try {
				LogUtils.debug("head icon uid=" + uid);
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", uid);
				params.put("token", token);
				Map<String, File> filesmap = new HashMap<String, File>();
				filesmap.put("uploadfile", file);
				String result = HttpComm.post("http://app.example/user-upload_userlogo?"
						+ CommonUtils.getPublicArgs(ctx), params, filesmap);
				LogUtils.debug("上传头像结果result：" + result);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					if (jo != null && !jo.isNull("code")) {
						/** 1：成功 */
						String code = jo.optString("code");
						LogUtils.debug("上传头像结果：" + code);
						if ("1".equals(code)) {
							return true;
						}
					}
				}
			} catch (Throwable e) {
				LogUtils.debug("head icon uid exception");
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// When showPd is false the result is dropped: there is no toast and no ObservableManager
		// notification, even after a successful upload.
		if (showPd) {
			if (pd != null)
				pd.cancel();
			if (result) {
				ViewUtils.toastOnUI((Activity) ctx, "上传成功", 0);
				// On success the keys MainActivity and NewUserHomePageActivity are each notified
				// with true.
				ObservableManager.newInstance().notify("MainActivity", true);
				ObservableManager.newInstance().notify("NewUserHomePageActivity", true);
			} else {
				ViewUtils.toastOnUI((Activity) ctx, "上传失败", 0);
			}
		}
	}

}
