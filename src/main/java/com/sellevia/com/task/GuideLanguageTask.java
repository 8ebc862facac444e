/*
 * Downloads the app's guide and prompt texts and stores them app-wide. When a network is
 * available, doInBackground requests them with the user id and token. parseJson maps the numbered
 * keys of the "list" object onto a GuideLanguage, and onPostExecute hands a non-null result to
 * BookApp.setGuide. There is no dialog and no callback, so consumers read the texts from BookApp
 * afterwards. A failed request leaves whatever BookApp already holds untouched.
 */
package com.sellevia.com.task;

import android.content.Context;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.utils.CommonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取引导提示语
 */
public class GuideLanguageTask extends EasyTask<Context, Void, Void, GuideLanguageTask.GuideLanguage> {

	private String userId;
	private String token;
	/**
	 * Holds the application context and is used only to build the public query arguments.
	 */
	private Context ctx;

	public GuideLanguageTask(Context caller, String userId, String token) {
		super(caller);
		this.ctx = caller.getApplicationContext();
		this.userId = userId;
		this.token = token;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public GuideLanguage doInBackground(Void... params) {
		GuideLanguage language = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String.format("http://app.booksite.example/easemob-prompt_inform?userid=%s&token=%s", userId, token) + CommonUtils.getPublicArgs(ctx);
			String result = HttpHelper.get(url, null);
			// result may be null or empty when the GET fails; parseJson returns null for that.
			language = parseJson(result);
		}
		return language;
	}

	@Override
	public void onPostExecute(GuideLanguageTask.GuideLanguage result) {
		// 存储数据
		if (result != null) {
			BookApp.setGuide(result);
		}
	}

	private GuideLanguage parseJson(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		GuideLanguage language;
		try {
			JSONObject jo = new JSONObject(result);
			language = new GuideLanguage();
			String code = jo.optString("code");
			// Keys map as follows: "1" sliding guide, "2" complete info, "3" join group, "4"
			// recommend friends, "6" add friend, "7" dashang, "8" group holder, "9" send bonus.
			// "5" is a nested object. Missing keys become empty strings rather than null.
			if (code.equals("1")) {
				JSONObject job = jo.optJSONObject("list");
				String slidingGuide = job.optString("1");
				String completeInfo = job.optString("2");
				String joinGroup = job.optString("3");
				String recommendsFriend = job.optString("4");
				String addFriend = job.optString("6");
				String dashang = job.optString("7");
				String groupHolder = job.optString("8");
				String sendHongbao = job.optString("9");
				language.setSlidingGuide(slidingGuide);
				language.setCompleteInfo(completeInfo);
				language.setJoinGroup(joinGroup);
				language.setRecommendsFriend(recommendsFriend);
				language.setAddFriend(addFriend);
				language.setDashangGuide(dashang);
				language.setGroupHolder(groupHolder);
				language.setSendHbGuide(sendHongbao);
				JSONObject protocolJo = job.optJSONObject("5");
				// If "5" is absent, protocols stays null on the returned object.
				if (protocolJo != null) {
					String p1 = protocolJo.optString("1");
					String p2 = protocolJo.optString("2");
					String p3 = protocolJo.optString("3");
					// Always three entries in key order. Example: {"1":"a","3":"c"} gives
					// ["a","","c"], because optString returns "" for the missing "2".
					String[] protocol = new String[] { p1, p2, p3 };
					language.setProtocols(protocol);
				}
			} else {
				// Any code other than "1" discards the object already created, so onPostExecute
				// stores nothing.
				language = null;
			}
		} catch (JSONException e) {
			language = null;
			e.printStackTrace();
		}
		return language;
	}

	/**
	 * A non-static inner class, so each instance is tied to the GuideLanguageTask that parsed it;
	 * it is created only inside parseJson.
	 */
	public class GuideLanguage {

		private String slidingGuide;// 侧滑引导
		private String recommendsFriend;// 发现更多朋友
		private String joinGroup;// 群组列表添加群
		private String completeInfo;// 完善资料
		private String addFriend;
		private String dashangGuide;
		private String groupHolder;
		private String sendHbGuide;
		private String[] protocols;// 服务条款

		public String getSlidingGuide() {
			return slidingGuide;
		}

		public void setSlidingGuide(String slidingGuide) {
			this.slidingGuide = slidingGuide;
		}

		public String getRecommendsFriend() {
			return recommendsFriend;
		}

		public void setRecommendsFriend(String recommendsFriend) {
			this.recommendsFriend = recommendsFriend;
		}

		public String getJoinGroup() {
			return joinGroup;
		}

		public void setJoinGroup(String joinGroup) {
			this.joinGroup = joinGroup;
		}

		public String getCompleteInfo() {
			return completeInfo;
		}

		public void setCompleteInfo(String completeInfo) {
			this.completeInfo = completeInfo;
		}

		public String getAddFriend() {
			return addFriend;
		}

		public void setAddFriend(String addFriend) {
			this.addFriend = addFriend;
		}

		public String getDashangGuide() {
			return dashangGuide;
		}

		public void setDashangGuide(String dashangGuide) {
			this.dashangGuide = dashangGuide;
		}

		public String getGroupHolder() {
			return groupHolder;
		}

		public void setGroupHolder(String groupHolder) {
			this.groupHolder = groupHolder;
		}

		public String getSendHbGuide() {
			return sendHbGuide;
		}

		public void setSendHbGuide(String sendHbGuide) {
			this.sendHbGuide = sendHbGuide;
		}

		public String[] getProtocols() {
			return protocols;
		}

		public void setProtocols(String[] protocols) {
			this.protocols = protocols;
		}

		@Override
		public String toString() {
			// Arrays.toString prints the protocol entries themselves, or "null" when they were
			// never set.
			return "GuideLanguage [slidingGuide=" + slidingGuide + ", recommendsFriend=" + recommendsFriend
					+ ", joinGroup=" + joinGroup + ", completeInfo=" + completeInfo + ", addFriend=" + addFriend
					+ ", dashangGuide=" + dashangGuide + ", groupHolder=" + groupHolder + ", sendHbGuide="
					+ sendHbGuide + ", protocols=" + Arrays.toString(protocols) + "]";
		}

	}

}
