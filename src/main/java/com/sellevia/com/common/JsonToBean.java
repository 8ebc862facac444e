/*
 * Converts org.json replies into beans. The simple replies are handed to JsonUtils.fromJson as
 * text, while the version reply is read key by key so its flag and arrays get the types
 * Banbenxinxi needs.
 */
package com.sellevia.com.common;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.beans.Banbenxinxi;
import com.sellevia.com.beans.CallQQ;
import com.sellevia.com.beans.NoticeCheck;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserCenterNewbean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's JSON replies to the app's beans. The beans' fields carry the reply's key names; a
 * null reply gives null.
 */
public class JsonToBean {

	/** a login, registration or user-info reply: code, msg and the user's fields (userid, token, nickname, logo ...) */
	public static User JsonToUser(JSONObject json) {
		// The object is turned back into text, because the string-based mapper reads text.
		return json == null ? null : JsonUtils.fromJson(json.toString(), User.class);
	}

	/** client-help_info: qq, tel, email */
	public static CallQQ JsonToAboutme(JSONObject json) {
		return json == null ? null : JsonUtils.fromJson(json.toString(), CallQQ.class);
	}

	/** user-user_index */
	public static UserCenterNewbean JsonToUserCenterNewBean(JSONObject json) {
		return json == null ? null : JsonUtils.fromJson(json.toString(), UserCenterNewbean.class);
	}

	/** store-client_notice */
	public static NoticeCheck jsonToNoticeCheck(JSONObject json) {
		return json == null ? null : JsonUtils.fromJson(json.toString(), NoticeCheck.class);
	}

	/**
	 * ver-get_newest_version: versioncode, isforce ("1" or true), wrongversion (version codes that must
	 * update), appurl and features (lines of what is new).
	 */
	public static Banbenxinxi JsonToBanbenxinxi(JSONObject json) {
		if (json == null) {
			return null;
		}
		Banbenxinxi b = new Banbenxinxi();
		// optInt gives 0 when versioncode is missing or not numeric.
		b.setVersionCode(json.optInt("versioncode"));
		String force = json.optString("isforce");
		// Accepts "1" or true, since optString turns a boolean into "true"; anything else,
		// including a missing key, means the update is not forced.
		b.setIsforce("1".equals(force) || "true".equalsIgnoreCase(force));
		JSONArray wrong = json.optJSONArray("wrongversion");
		// A missing or non-array key gives an empty array, not null, so callers can loop without a
		// check.
		int[] codes = new int[wrong == null ? 0 : wrong.length()];
		for (int i = 0; i < codes.length; i++) {
			// optInt gives 0 for an entry that is not a number.
			codes[i] = wrong.optInt(i);
		}
		b.setWrongversion(codes);
		// optString gives an empty string when appurl is missing.
		b.setAppurl(json.optString("appurl"));
		JSONArray features = json.optJSONArray("features");
		String[] lines = new String[features == null ? 0 : features.length()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = features.optString(i);
		}
		b.setFeatures(lines);
		return b;
	}
}
