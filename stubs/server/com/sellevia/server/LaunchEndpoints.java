// The start and the main screen on the local API server (see ApiServer): the start page's ad (ads-list, by place
// pid), a device's push id (jpushuserinfo-add), the users recommended to a newcomer (recuser-getlist) and the one
// recommended in the main screen's pop-up or the user's task notice (recuser-getrec; recuser-deluser stops a
// user being offered again), following several users at once (follow-addbatch), the groups and chats whose
// new message switch is set (event-group_list / event-user_list: the user_sets rows of GroupHomeEndpoints with the
// type asked, "1" by default), and signing in through QQ, WeChat or Sina (login-qq / login-weixin / login-sina:
// the user with that open id, made on the first sign-in; isFirstLogin "1" then).
//   table ads:       + pid (the place: "2" the start page), ad_image, link_type ("1" a post, "2" a web page), link_target
//   table push_ids:  userid, registration_id (one per user)
//   table recusers:  userid (a recommended user), recDesc (why), single ("1": offered in the main screen's pop-up)
//   table rec_dels:  userid, to: to is not offered to userid again
//   table rec_tasks: see SignupTaskEndpoints
//   table users:     + qqid, wxid, sinaid, unionid (the open ids of the platforms)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class LaunchEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("ads-list", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : Store.sort(st.find("ads", Store.eq("pid", r.s("pid"))), "id", true)) {
				out.add(ApiServer.map("id", a.get("id"), "ad_image", Store.str(a.get("ad_image")), "link_type", Store.str(a.get("link_type")),
						"link_target", Store.str(a.get("link_target")), "type", Store.str(a.get("type")), "share", Store.str(a.get("share"))));
			}
			return ApiServer.map("err", "0", "data", out);
		});
		s.on("jpushuserinfo-add", r -> {
			String me = Users.me(st, r);
			if (me.isEmpty() || r.s("registration_id").isEmpty()) {
				return ApiServer.map("code", "0", "msg", "参数错误");
			}
			synchronized (st) {
				st.del("push_ids", Store.eq("userid", me));
				st.add("push_ids", ApiServer.map("userid", me, "registration_id", r.s("registration_id")));
			}
			return ApiServer.ok();
		});
		s.on("recuser-getlist", r -> {
			String me = Users.me(st, r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> u : offered(st, me, false)) {
				list.add(rec(st, me, u));
			}
			return list.isEmpty() ? ApiServer.map("code", "0", "msg", "暂无推荐") : ApiServer.ok("userlist", list);
		});
		s.on("recuser-getrec", r -> {
			String me = Users.me(st, r);
			Map<String, Object> task = st.first("rec_tasks", Store.eq("userid", me));
			if (task != null) {
				return ApiServer.ok("type", "task", "taskinfo", Store.str(task.get("taskinfo")));
			}
			List<Map<String, Object>> l = offered(st, me, true);
			return l.isEmpty() ? ApiServer.map("code", "0", "msg", "暂无推荐") : ApiServer.ok("type", "user", "userinfo", rec(st, me, l.get(0)));
		});
		s.on("recuser-deluser", r -> {
			String me = Users.me(st, r);
			if (me.isEmpty() || r.s("to").isEmpty()) {
				return ApiServer.map("code", "0", "msg", "参数错误");
			}
			st.del("rec_dels", Store.eq("userid", me, "to", r.s("to")));
			st.add("rec_dels", ApiServer.map("userid", me, "to", r.s("to")));
			return ApiServer.ok();
		});
		s.on("follow-addbatch", r -> {
			String me = Users.me(st, r);
			int added = 0;
			for (JsonElement e : JsonParser.parseString(r.s("touserid").isEmpty() ? "[]" : r.s("touserid")).getAsJsonArray()) {
				added += "1".equals(FollowEndpoints.follow(st, me, e.getAsString()).get("code")) ? 1 : 0;
			}
			return added > 0 ? ApiServer.ok("count", added) : ApiServer.map("code", "0", "msg", "没有可关注的用户");
		});
		for (String appid : new String[] { "13", "15" }) {
			s.on("13".equals(appid) ? "event-group_list" : "event-user_list", r -> {
				String from = r.s("from").isEmpty() ? Users.me(st, r) : r.s("from");
				String type = r.s("type").isEmpty() ? "1" : r.s("type");
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> e : st.find("user_sets", Store.eq("appid", appid, "from", from, "type", type))) {
					list.add(ApiServer.map("to", Store.str(e.get("to")), "type", type));
				}
				return ApiServer.ok("list", list);
			});
		}
		thirdLogin(s, "login-qq", "qqid");
		thirdLogin(s, "login-weixin", "wxid");
		thirdLogin(s, "login-sina", "sinaid");
	}

	/** Recommended users me may be offered: not me, not followed, not stopped by me; single: the pop-up's only. */
	private static List<Map<String, Object>> offered(Store st, String me, boolean single) {
		return st.find("recusers", u -> !me.equals(Store.str(u.get("userid"))) && (!single || "1".equals(Store.str(u.get("single"))))
				&& st.count("follows", Store.eq("userid", me, "touserid", u.get("userid"))) == 0
				&& st.count("rec_dels", Store.eq("userid", me, "to", u.get("userid"))) == 0);
	}

	private static Map<String, Object> rec(Store st, String me, Map<String, Object> u) {
		Map<String, Object> m = HireEndpoints.userInfo(st, me, Store.str(u.get("userid")));
		m.put("recDesc", Store.str(u.get("recDesc")));
		return m;
	}

	private static void thirdLogin(ApiServer s, String name, String idKey) {
		Store st = s.store;
		s.on(name, r -> {
			if (r.s(idKey).isEmpty()) {
				return ApiServer.map("code", "2", "msg", "授权信息不全");
			}
			synchronized (st) {
				Map<String, Object> u = st.first("users", Store.eq(idKey, r.s(idKey)));
				boolean first = u == null;
				if (first) {
					u = st.add("users", ApiServer.map(idKey, r.s(idKey), "unionid", r.s("unionid"), "nickname", r.s("nickname"),
							"logo", r.s("profileImage"), "sex", "0".equals(r.s("gender")) ? "1" : "2"));
					st.set("users", Store.eq("id", u.get("id")), ApiServer.map("username", name.substring(6) + u.get("id")));
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				st.set("users", Store.eq("id", u.get("id")), ApiServer.map("token", token, "loginTime", System.currentTimeMillis() / 1000));
				st.del("session", null);
				st.add("session", ApiServer.map("uid", u.get("id")));
				return ApiServer.ok("userid", Store.str(u.get("id")), "token", token, "username", Store.str(u.get("username")),
						"nickname", Store.str(u.get("nickname")), "isFirstLogin", first ? "1" : "0", "expireTime", "");
			}
		});
	}
}
