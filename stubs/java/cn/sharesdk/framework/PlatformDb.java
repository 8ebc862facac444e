// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served by Maven Central): the signed-in
// account's data, taken from the user info of a completed sign-in.
package cn.sharesdk.framework;

import java.util.Map;

public class PlatformDb {

	private final Map<String, Object> info;

	PlatformDb(Map<String, Object> info) {
		this.info = info;
	}

	private String get(String... keys) {
		for (String k : keys) {
			if (info.get(k) != null) {
				return String.valueOf(info.get(k));
			}
		}
		return null;
	}

	public String getUserId() {
		return get("openid", "id");
	}

	public String getUserName() {
		return get("nickname", "screen_name");
	}

	public String getUserIcon() {
		return get("headimgurl", "figureurl_qq_2", "avatar_hd");
	}

	/** "m" or "f" */
	public String getUserGender() {
		return get("gender");
	}
}
