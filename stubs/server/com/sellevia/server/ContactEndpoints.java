// Contacts on the local API server (see ApiServer): the online user count, and the follow / fans
// lists (FollowEndpoints' rows, is_fens: the asking user follows them; plus paging, the UserBean keys userLogo, isFollow,
// userType, isCheck, authorLevel, honour, and an empty touserid meaning the calling user, as the
// contact screens send it).
//   table users:   id, loginTime (seconds): a user signed in within the last 30 minutes counts as online
//   table follows: userid follows touserid
package com.sellevia.server;

import java.util.List;
import java.util.Map;

public class ContactEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("find-online_user_num", r -> {
			long since = System.currentTimeMillis() / 1000 - 30 * 60;
			return ApiServer.ok("userCount", String.valueOf(st.count("users", u -> FollowEndpoints.num(u.get("loginTime")) >= since)));
		});
		// the users touserid follows / the users who follow touserid
		s.on("follow-list", r -> ApiServer.ok("list", list(st, r, "userid", "touserid")));
		s.on("follow-to_me_list", r -> ApiServer.ok("list", list(st, r, "touserid", "userid")));
	}

	/** page 20 rows a page when the call names a page, else all rows */
	static List<Map<String, Object>> list(Store st, ApiServer.Req r, String by, String field) {
		String me = Users.me(st, r), of = r.s("touserid").isEmpty() ? me : r.s("touserid");
		List<String> ids = FollowEndpoints.ids(st.find("follows", Store.eq(by, of)), field);
		List<Map<String, Object>> out = FollowEndpoints.list(st, me, r.s("page").isEmpty() ? ids : Store.page(ids, r.i("page", 1), 20));
		for (Map<String, Object> m : out) {
			Map<String, Object> u = st.get("users", m.get("userid"));
			for (String k : new String[] { "userType", "isCheck", "authorLevel", "honour" }) {
				m.put(k, u == null ? "" : Store.str(u.get(k)));
			}
			m.put("userLogo", m.get("logo"));
			m.put("isFollow", String.valueOf(m.get("is_fens")));
		}
		return out;
	}
}
