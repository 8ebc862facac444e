/*
 * Fetches a group's member list as raw response text and hands it to a callback unparsed, using a
 * cached copy when offline. The constructor reads the cache once. doInBackground returns that
 * cached copy only when there is no network and the copy is non-empty. Otherwise it requests the
 * list and stores any non-empty body under cache_group_member_ plus groupId.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;

/**
 * 获取群成员
 */
public class GetGroupMembersTask extends EasyTask<Activity, Void, Void, String> {
	private DataCallBack<String> dataCallBack = null;
	private ProgressDialog pd;
	private String uid;
	private String groupId;
	private String token;
	private Activity ctx;
	private String cache = null;

	public GetGroupMembersTask(Activity caller, String userid, String token, String groupId,
			DataCallBack<String> dataCallBack) {
		super(caller);
		this.ctx = caller;
		uid = userid;
		this.token = token;
		this.groupId = groupId;
		this.dataCallBack = dataCallBack;

		// Because the cache is read here, the task uses the cached value as it stood when the task
		// was created, not when it runs.
		cache = MySharedPreferences.getMySharedPreferences(ctx).getValue("cache_group_member_" + groupId, null);

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			pd = ViewUtils.progressLoading(ctx);
		}
	}

	@Override
	public String doInBackground(Void... params) {
		String tempJo = null;
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE) && !TextUtils.isEmpty(cache)) {
			return cache;
		}
		
		String url = String.format("http://app.novelchat.example/group-user_list?easemob_group_id=%s&userid=%s&token=%s", groupId, uid, token)
				+ CommonUtils.getPublicArgs(ctx);
		// the session token is masked in the log output
		LogUtils.debug("GET_GROUP_USERS_URL ="+url.replace("token=" + token, "token=***"));
		
		tempJo = HttpHelper.get(url, null);
		// Empty or null bodies are not cached, so a failed request leaves the previous copy in
		// place.
		if(!TextUtils.isEmpty(tempJo)){
			MySharedPreferences.getMySharedPreferences(ctx).setValue("cache_group_member_" + groupId, tempJo);
		}
		return tempJo;
	}

	@Override
	public void onPostExecute(String result) {
		// 取消pd
		if (pd != null) {
			pd.cancel();
		}

		// The callback runs even when result is null, for example offline with no cache and a
		// failed request.
		dataCallBack.callBack(result);

	}

}
