/*
 * Loads a group's details, member avatars, tags and linked book, and uses a cached copy when
 * offline. doInBackground first reads the last raw response stored under cache_group_info_ plus
 * groupId. With no network and a non-empty cache, it parses that copy. Otherwise it fetches from
 * the server, stores the raw JSON back under the same key, and parses the fresh copy.
 * parseGroupInfo turns either source into a GroupInfo, and onPostExecute closes the progress
 * dialog and forwards a non-null result.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.GroupInfo;
import com.sellevia.com.beans.User;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群信息
 */
public class GetGroupInfoTask extends EasyTask<Activity, Void, Void, GroupInfo> {
	private DataCallBack<GroupInfo> dataCallBack = null;
	private ProgressDialog pd;
	private String uid;
	private String groupId;
	private String token;
	private Activity ctx;

	public GetGroupInfoTask(Activity caller, String userid, String token, String groupId, DataCallBack<GroupInfo> dataCallBack) {
		super(caller);
		this.ctx = caller;
		uid = userid;
		this.token = token;
		this.groupId = groupId;
		this.dataCallBack = dataCallBack;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		// The dialog is shown only when online, so pd may stay null, which onPostExecute checks.
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			pd = ViewUtils.progressLoading(ctx);
		}
	}

	@Override
	public GroupInfo doInBackground(Void... params) {
		GroupInfo info = null;
		String cache = MySharedPreferences.getMySharedPreferences(ctx).getValue("cache_group_info_"+groupId,null);
		// If the cached text is not valid JSON, the exception is logged and execution falls
		// through to the network request.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE) && !TextUtils.isEmpty(cache)) {
			try {
				JSONObject cacheJo = new JSONObject(cache);
				return parseGroupInfo(cacheJo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		String url = String.format("http://app.novelchat.example/group-index?groupid=%s&userid=%s&token=%s", groupId, uid, token)
				+ CommonUtils.getPublicArgs(ctx);
		JSONObject jo = HttpComm.sendJSONToServer(url);
		// the session token is masked in the log output
		LogUtils.debug("GET_GROUP_INFO_URL="+url.replace("token=" + token, "token=***"));
		if (jo == null) {
			return info;
		}

		String tempJo = jo.toString();
		// The whole response is cached before its code is checked. An error response therefore
		// replaces an earlier good copy, and later offline runs will parse that error response.
		MySharedPreferences.getMySharedPreferences(ctx).setValue("cache_group_info_"+groupId, tempJo);
		info = parseGroupInfo(jo);

		return info;
	}

	@Override
	public void onPostExecute(GroupInfo result) {

		// 取消pd
		if (pd != null) {
			pd.cancel();
		}
		if (result != null) {
			dataCallBack.callBack(result);
		}

	}

	private GroupInfo parseGroupInfo(JSONObject jo) {

		String code = jo.optString("code");
		// A code other than "1" shows a toast with the code and returns null, whether the JSON
		// came from the cache or the network, so the callback is not called.
		if (!code.equals("1")) {
			ViewUtils.toastOnUI(caller, "Response Exception:" + code, Toast.LENGTH_SHORT);
			return null;
		}
		GroupInfo groupInfo = new GroupInfo();
		JSONObject groupJo = jo.optJSONObject("groupInfo");
		String id = groupJo.optString("id");
		String groupType = groupJo.optString("groupType");
		String articelid = groupJo.optString("itemid");
		String groupid = groupJo.optString("groupid");
		String groupname = groupJo.optString("groupname");
		String groupLogo = groupJo.optString("logo");
		String adminid = groupJo.optString("adminid");
		String groupDesc = groupJo.optString("desc");
		String authorDesc = groupJo.optString("authordesc");
		String joinType = groupJo.optString("joinType");
		String groupSum =  groupJo.optString("groupSum");
		String is_group_user =  groupJo.optString("is_group_user");
		String userNum =  groupJo.optString("userNum");
		
		groupInfo.setTx_groupid(groupJo.optString("tx_groupid"));
		
		
		groupInfo.setGroupid(groupid);
		groupInfo.setId(id);
		groupInfo.setGroupType(groupType);
		groupInfo.setItemid(articelid);
		groupInfo.setGroupDescrition(groupDesc);
		groupInfo.setGroupLogo(groupLogo);
		groupInfo.setAdminid(adminid);
		groupInfo.setGroupname(groupname);
		groupInfo.setAuthorDescription(authorDesc);
		groupInfo.setJoinType(joinType);
		groupInfo.setGroupSum(groupSum);
		groupInfo.setIs_group_user(is_group_user);
		groupInfo.setUserNum(userNum);
		
		try {
			// dynamicCount is set only when it is present and non-empty; otherwise GroupInfo keeps
			// whatever default it has.
			if(groupJo.has("dynamicCount") && !TextUtils.isEmpty(groupJo.getString("dynamicCount"))){
				groupInfo.setDynamicCount(groupJo.getString("dynamicCount"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			// getJSONArray throws when tag is missing or is not an array; the catch leaves tags
			// unset and parsing continues.
			JSONArray ja = groupJo.getJSONArray("tag");
			if(ja != null){
				String[] tagArr = new String[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					// Each element is turned into text with toString, so a numeric tag such as 5
					// becomes "5".
					tagArr[i] = ja.get(i).toString();
				}
				groupInfo.setTags(tagArr);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject bookJo = groupJo.optJSONObject("book");
		// Book fields are set only when a book object is present.
		if (bookJo != null) {

			String booklogo = bookJo.optString("imagefname");
			String bookname = bookJo.optString("title");
			String author = bookJo.optString("author");
			String bookDescription = bookJo.optString("description");
			String articleid = bookJo.optString("articleid");

			groupInfo.setBookDescription(bookDescription);
			groupInfo.setBookLogo(booklogo);
			groupInfo.setBookname(bookname);
			groupInfo.setAuthor(author);
			groupInfo.setArticleid(articleid);
		}

		// Only logo and userid are read for each group user, and the resulting list is stored as
		// the active users.
		JSONArray groupUserArr = groupJo.optJSONArray("groupUser");
		if (groupUserArr != null) {
			int len = groupUserArr.length();
			List<User> groupUser = new ArrayList<User>();
			for (int i = 0; i < len; i++) {
				JSONObject groupuserjo = groupUserArr.optJSONObject(i);
				User user = new User();
				user.setLogo(groupuserjo.optString("logo"));
				user.setUid(groupuserjo.optString("userid"));

				groupUser.add(user);
			}
			groupInfo.setActiveUser(groupUser);
		}

		return groupInfo;
	}

}
