// The live room on the local API server (see ApiServer): the server's clock (live-getservertime), the
// audience of a live video (a viewer comes in with liveonline-uponline and goes with liveonline-redonline;
// liveonline-gettotal counts and lists them, newest first) and what a member sees of a chat group when
// the chat or the live room opens (group-chat: the book's link, the owner, the member's own rank and
// honour, whether the member signed in today, and the group's flower senders).
//   table lives:         id (the video id the app sends as id), userid (the streamer), groupid, title,
//                        start_time, end_time (seconds), get_url, put_url
//   table live_online:   liveid, userid, time (seconds); one row per viewer in the room
//   table group_signs:   groupid, userid, day (yyyy-MM-dd)
//   (groups, group_users: see GroupEndpoints; group_flowers: see PostAndFlowerEndpoints; users: FollowEndpoints)
package com.sellevia.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("live-getservertime", r -> ApiServer.ok("time", String.valueOf(System.currentTimeMillis() / 1000)));
		s.on("liveonline-uponline", r -> {
			synchronized (st) {
				Map<String, Object> live = st.get("lives", r.s("id"));
				String me = Users.me(st, r);
				if (live == null || me.isEmpty()) {
					return ApiServer.map("code", "0", "msg", live == null ? "直播不存在" : "请先登录");
				}
				if (st.count("live_online", Store.eq("liveid", live.get("id"), "userid", me)) == 0) {
					st.add("live_online", ApiServer.map("liveid", live.get("id"), "userid", me, "time", System.currentTimeMillis() / 1000));
				}
				return ApiServer.ok("total", String.valueOf(st.count("live_online", Store.eq("liveid", live.get("id")))));
			}
		});
		s.on("liveonline-redonline", r -> {
			int gone = st.del("live_online", Store.eq("liveid", r.s("id"), "userid", Users.me(st, r)));
			return gone == 0 ? ApiServer.map("code", "0", "msg", "不在直播间")
					: ApiServer.ok("total", String.valueOf(st.count("live_online", Store.eq("liveid", r.s("id")))));
		});
		s.on("liveonline-gettotal", r -> {
			if (st.get("lives", r.s("id")) == null) {
				return ApiServer.map("code", "0", "msg", "直播不存在");
			}
			List<Map<String, Object>> users = new ArrayList<>();
			for (Map<String, Object> o : Store.sort(st.find("live_online", Store.eq("liveid", r.s("id"))), "time", true)) {
				users.add(user(st, Store.str(o.get("userid"))));
			}
			return ApiServer.ok("total", String.valueOf(users.size()), "userlist", users);
		});
		s.on("group-chat", r -> {
			Map<String, Object> g = st.first("groups", Store.eq("groupid", r.s("groupid")));
			if (g == null) {
				return ApiServer.map("code", "0", "msg", "群不存在");
			}
			String me = Users.me(st, r);
			Map<String, Object> m = GroupEndpoints.member(st, g.get("groupid"), me);
			Map<String, Object> info = ApiServer.map("adminid", Store.str(g.get("adminid")),
					"isSign", st.count("group_signs", Store.eq("groupid", g.get("groupid"), "userid", me, "day", LocalDate.now().toString())) > 0 ? "1" : "0");
			for (String k : new String[] { "user_level_rank", "userBookStatus", "honour" }) {
				info.put(k, m == null ? "" : Store.str(m.get(k)));
			}
			Map<String, Long> sent = new LinkedHashMap<>();
			for (Map<String, Object> f : st.find("group_flowers", Store.eq("groupId", g.get("groupid")))) {
				sent.merge(Store.str(f.get("fromUser")), (long) FollowEndpoints.num(f.get("coinNum")), Long::sum);
			}
			List<Map<String, Object>> top = new ArrayList<>();
			sent.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(10).forEach(e -> {
				Map<String, Object> u = user(st, e.getKey());
				u.put("coinNum", String.valueOf(e.getValue()));
				top.add(u);
			});
			Object book = g.get("book");
			return ApiServer.ok("url", book instanceof Map ? Store.str(((Map<?, ?>) book).get("url")) : "",
					"userInfo", user(st, Store.str(g.get("adminid"))), "groupInfo", info, "giftTopList", top,
					"nowTime", String.valueOf(System.currentTimeMillis() / 1000));
		});
	}

	/** A user as UserBean reads it. */
	static Map<String, Object> user(Store st, String uid) {
		Map<String, Object> u = st.get("users", uid);
		Map<String, Object> m = ApiServer.map("userid", uid);
		for (String[] k : new String[][] { { "nickname", "nickname" }, { "userLogo", "logo" }, { "userType", "userType" }, { "isCheck", "isCheck" } }) {
			m.put(k[0], u == null ? "" : Store.str(u.get(k[1])));
		}
		return m;
	}
}
