// Lists of users in the shape of the app's UserBean on the local API server (see ApiServer): the users
// online now (find-online_user: logged in within the last 30 minutes, the caller left out, the latest
// first), who liked a post (posts-love_list: the appid "3" likes of BackgroundEndpoints' reports, the
// latest first) and who rewarded a post (posts-gift_list: the givers of MoneyEndpoints' group_rewards
// with that postsid, the most given first). type: "2" author, "3" editor (users.userType), else "1";
// bookTitle: the user's first book.
//   tables: users (loginTime in seconds, userType), reports, group_rewards, books (see their classes)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostUsersEndpoints {

	static final long ONLINE_SECONDS = 30 * 60;

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("find-online_user", r -> {
			String me = Users.me(st, r);
			long since = System.currentTimeMillis() / 1000 - ONLINE_SECONDS;
			List<String> ids = FollowEndpoints.ids(Store.sort(st.find("users", u -> !me.equals(Store.str(u.get("id")))
					&& FollowEndpoints.num(u.get("loginTime")) >= since), "loginTime", true), "id");
			return ApiServer.ok("userList", users(st, me, ids));
		});
		s.on("posts-love_list", r -> {
			List<String> ids = new ArrayList<>();
			for (Map<String, Object> e : Store.sort(st.find("reports", Store.eq("appid", "3", "to", r.s("id"))), "id", true)) {
				if (!ids.contains(Store.str(e.get("from")))) {
					ids.add(Store.str(e.get("from")));
				}
			}
			return ApiServer.ok("userList", users(st, Users.me(st, r), ids));
		});
		s.on("posts-gift_list", r -> {
			Map<String, Integer> given = new LinkedHashMap<>();
			for (Map<String, Object> g : st.find("group_rewards", Store.eq("postsid", r.s("id")))) {
				given.merge(Store.str(g.get("fromUser")), FollowEndpoints.num(g.get("coinNum")), Integer::sum);
			}
			List<String> ids = new ArrayList<>(given.keySet());
			ids.sort((a, b) -> given.get(b) - given.get(a));
			return ApiServer.ok("userList", users(st, Users.me(st, r), ids));
		});
	}

	private static List<Map<String, Object>> users(Store st, String me, List<String> ids) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String uid : ids) {
			Map<String, Object> m = HireEndpoints.userInfo(st, me, uid);
			String t = Store.str(m.get("userType"));
			m.put("type", "2".equals(t) || "3".equals(t) ? t : "1");
			List<Map<String, Object>> books = st.find("books", Store.eq("userid", uid));
			m.put("bookTitle", books.isEmpty() ? "" : Store.str(books.get(0).get("title")));
			out.add(m);
		}
		return out;
	}
}
