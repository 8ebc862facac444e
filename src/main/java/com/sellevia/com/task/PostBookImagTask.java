/*
 * Uploads a book entry, made of text fields and one picture file, to the server, shows a progress
 * dialog during the upload, and closes the given activity when it finishes. onPreExecute opens the
 * dialog on caller. doInBackground posts through HttpComm.book_post and turns the reply into a
 * Boolean. onPostExecute shows the outcome as a toast, cancels the dialog and finishes activity.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostBookImagTask extends EasyTask<Context, Void, Void, Boolean> {
	private Context mContext;
	private String userid;
	private String title;
	private String url;
	private java.io.File pic;
	private String theme;
	private String sign_site;
	private Activity activity;
	private ProgressDialog pd;

	public PostBookImagTask(Context caller, String userid,String title,
							String url,File pic,String theme,String sign_site,Activity activity) {
		super(caller);
		this.mContext=caller;
		this.userid=userid;
		this.title=title;
		this.url=url;
		this.pic=pic;
		this.theme=theme;
		this.sign_site=sign_site;
		this.activity=activity;
		Log.d("dev",userid+" "+title+" "+url+" pic"+pic+" "+theme+" "+sign_site);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			return false;
		}
		try {
			// The text fields go in parama and the file goes under the key "pic" in filesmap;
			// book_post receives both, and the getPublicArgs suffix follows the "?".
			Map<String, String> parama = new HashMap<String, String>();
			parama.put("userid",userid);
			parama.put("title", title);
			parama.put("url", url);
			parama.put("theme", theme);
			parama.put("sign_site", sign_site);
			Map<String, File> filesmap=new HashMap<String, File>();
			filesmap.put("pic",pic );
			String result=HttpComm.book_post("http://app.example/user-addbook?" + CommonUtils.getPublicArgs(mContext),
					parama,filesmap);

			if (!TextUtils.isEmpty(result)) {
					JSONObject json = new JSONObject(result);
				Log.d("dev",result);
					// Only a code of exactly "1" returns true; a missing or other code falls
					// through to false.
					if (json != null && !json.isNull("code")) {
						String code = json.optString("code");
						LogUtils.debug("dev结果"+code);
						if ("1".equals(code)) {
							return true;
						}
					}
				}
		} catch (Throwable e) {
			LogUtils.debug("head icon uid exception");
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void onPostExecute(Boolean aBoolean) {
			// Both branches cancel pd and finish activity. pd is assigned in onPreExecute, which
			// has to run before this method.
			if(aBoolean){
				ViewUtils.toastOnUI(activity,"添加成功",0);
				pd.cancel();
				activity.finish();
			}else {
				pd.cancel();
				activity.finish();
				ViewUtils.toastOnUI(activity,"添加失败",0);
			}
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.progressLoading(caller,
				"作品上传中，请稍后...");
		super.onPreExecute();
	}
}
