// The start-up endpoints of the local API server (see ApiServer): the IM login data of a user
// (easemob-get_login_user_info), the IM configuration (easemob-config) and the guide texts
// (easemob-prompt_inform).
//   table users:   id, token (when set, a call must bring it), txUsername, txPassword (made on first use)
//   table config:  key, value (key "imType": the IM login type, "2" when unset)
//   table prompts: key ("1".."9", and "5.1".."5.3" for the protocol texts), text
package com.sellevia.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BootEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("easemob-get_login_user_info", r -> {
			Map<String, Object> u = user(st, r.s("userid"), r.s("token"));
			if (u == null) {
				return ApiServer.map("code", "0", "msg", "用户不存在或token无效");
			}
			if (Store.str(u.get("txPassword")).isEmpty()) {
				st.set("users", Store.eq("id", u.get("id")), ApiServer.map("txPassword", UUID.randomUUID().toString()));
			}
			return ApiServer.ok("txUsername", FollowEndpoints.txUsername(st, Store.str(u.get("id"))),
					"txPassword", st.get("users", u.get("id")).get("txPassword"));
		});
		s.on("easemob-config", r -> {
			Map<String, Object> c = st.first("config", Store.eq("key", "imType"));
			return ApiServer.ok("imType", c == null ? "2" : c.get("value"));
		});
		s.on("easemob-prompt_inform", r -> {
			if (user(st, r.s("userid"), r.s("token")) == null) {
				return ApiServer.map("code", "0", "msg", "用户不存在或token无效");
			}
			Map<String, Object> list = new LinkedHashMap<>();
			Map<String, Object> protocol = new LinkedHashMap<>();
			for (Map<String, Object> p : st.find("prompts", null)) {
				String key = Store.str(p.get("key"));
				if (key.startsWith("5.")) {
					protocol.put(key.substring(2), p.get("text"));
				} else {
					list.put(key, p.get("text"));
				}
			}
			if (!protocol.isEmpty()) {
				list.put("5", protocol);
			}
			return ApiServer.ok("list", list);
		});
	}

	/** The user uid, if the call's token matches the one stored for it (a user with no token takes any). */
	static Map<String, Object> user(Store st, String uid, String token) {
		Map<String, Object> u = uid.isEmpty() ? null : st.get("users", uid);
		if (u == null) {
			return null;
		}
		String stored = Store.str(u.get("token"));
		return stored.isEmpty() || stored.equals(token) ? u : null;
	}
}
