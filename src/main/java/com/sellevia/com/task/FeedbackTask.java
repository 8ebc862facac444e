/*
 * onPreExecute shows a progress dialog. doInBackground builds the feedback URL and posts the user
 * name and content. onPostExecute closes the dialog and then either finishes the calling activity
 * or shows the network error. The pd field carries the dialog from the first step to the last.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;

/**
 * 提交意见反馈（user-feedback，type 0）：标题为用户名，正文为反馈内容；成功后提示并关闭反馈页
 */
public class FeedbackTask extends EasyTask<Activity, Void, Void, Boolean> {
	public static final String TYPE_FEEDBACK = "0";
	private String uid;
	private String token;
	private String username;
	private String content;
	private ProgressDialog pd;

	public FeedbackTask(Activity caller, String uid, String token, String username, String content) {
		super(caller);
		this.uid = uid;
		this.token = token;
		this.username = username;
		this.content = content;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ViewUtils.progressLoading(caller);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		// The format arguments fill Constants.FEEDBACK_URL in this order: uid, token, type, app
		// type, platform; the public arguments are appended after them.
		String url = String.format(Constants.FEEDBACK_URL, uid, token, TYPE_FEEDBACK,
				caller.getString(R.string.apptype), "android") + CommonUtils.getPublicArgs(caller);
		return HttpComm.postMsg(url, username, content, null, null, null, null, null, null);
	}

	@Override
	public void onPostExecute(Boolean ok) {
		if (pd != null && pd.isShowing()) {
			pd.cancel();
		}
		// A null result counts as a failure, like false, and the page stays open.
		if (ok != null && ok) {
			Toast.makeText(caller, "提交成功，感谢您的反馈~", Toast.LENGTH_SHORT).show();
			caller.finish();
		} else {
			Toast.makeText(caller, caller.getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}
	}
}
