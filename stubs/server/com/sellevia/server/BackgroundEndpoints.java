// The background threads' endpoints on the local API server (see ApiServer): the start page's picture
// (storenew-app_landing: the newest start-page ad of AccountEndpoints' ads table), the newest version
// (ver-get_newest_version), a user's posts and liked posts (posts-love), liking and reporting a post
// (event-add_report) and taking a like back (event-stop_report), and who agreed with a post
// (event-get_assist_list: the appid "2" events of AdapterEndpoints).
//   table versions: versioncode, isforce ("1" must update), wrongversion (list of version codes), appurl,
//                   features (list of lines)
//   table reports:  appid ("3" a like, kept once per user and post; "1" a report, type = the reason),
//                   from, to (the post), type, time (seconds)
//   table posts:    see PostAndFlowerEndpoints (desc is a post's text, pic its pictures, loveNum its agrees)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BackgroundEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("storenew-app_landing", r -> {
			List<Map<String, Object>> l = Store.sort(st.find("ads", Store.eq("place", "landing")), "id", true);
			return l.isEmpty() ? ApiServer.map("code", "0", "msg", "暂无启动图") : ApiServer.ok("image", Store.str(l.get(0).get("pic")));
		});
		s.on("ver-get_newest_version", r -> {
			List<Map<String, Object>> l = Store.sort(st.find("versions", null), "versioncode", true);
			if (l.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "暂无版本信息");
			}
			Map<String, Object> out = ApiServer.ok();
			out.putAll(l.get(0));
			out.remove("id");
			return out;
		});
		// type "1": the posts of from; type "2": the posts from liked, last liked first
		s.on("posts-love", r -> {
			String from = r.s("from");
			List<Map<String, Object>> posts = new ArrayList<>();
			if ("2".equals(r.s("type"))) {
				for (Map<String, Object> e : Store.sort(st.find("reports", Store.eq("appid", "3", "from", from)), "id", true)) {
					Map<String, Object> p = st.get("posts", e.get("to"));
					if (p != null) {
						posts.add(p);
					}
				}
			} else {
				posts = Store.sort(st.find("posts", Store.eq("userid", from)), "id", true);
			}
			int size = Math.max(1, r.i("pageSize", 10));
			String me = Users.me(st, r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> p : Store.page(posts, r.i("page", 1), size)) {
				list.add(row(st, p, me));
			}
			return ApiServer.ok("page_count", String.valueOf(Math.max(1, (posts.size() + size - 1) / size)), "list", list);
		});
		s.on("event-add_report", r -> {
			synchronized (st) {
				boolean like = "3".equals(r.s("appid"));
				if (like && st.count("reports", Store.eq("appid", "3", "from", r.s("from"), "to", r.s("to"))) > 0) {
					return ApiServer.map("code", "3", "msg", "已经喜欢过");
				}
				Map<String, Object> e = r.pick("appid", "from", "to", "type");
				e.put("time", String.valueOf(System.currentTimeMillis() / 1000));
				st.add("reports", e);
				return ApiServer.ok();
			}
		});
		s.on("event-stop_report", r -> st.del("reports", Store.eq("appid", r.s("appid"), "from", r.s("from"), "to", r.s("to"))) > 0
				? ApiServer.ok() : ApiServer.map("code", "0", "msg", "还没有喜欢过"));
		// the users who agreed with post `to`, last first; count is all of them, text the post's text
		s.on("event-get_assist_list", r -> {
			List<Map<String, Object>> agrees = Store.sort(st.find("events", Store.eq("appid", "2", "to", r.s("to"))), "id", true);
			int size = Math.max(1, r.i("pageSize", 10));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> e : Store.page(agrees, r.i("page", 1), size)) {
				Map<String, Object> u = user(st, e.get("from"));
				list.add(ApiServer.map("userid", Store.str(e.get("from")), "nickname", Store.str(u.get("nickname")), "logo", Store.str(u.get("logo")),
						"sex", Store.str(u.get("sex")), "time", Store.str(e.get("time"))));
			}
			Map<String, Object> p = st.get("posts", r.s("to"));
			return ApiServer.ok("count", String.valueOf(agrees.size()), "page_count", String.valueOf(Math.max(1, (agrees.size() + size - 1) / size)),
					"text", p == null ? "" : Store.str(p.get("desc")), "list", list);
		});
	}

	/** A post as the lists of posts-love carry it; islove: whether me liked it. */
	private static Map<String, Object> row(Store st, Map<String, Object> p, String me) {
		String id = Store.str(p.get("id"));
		Map<String, Object> u = user(st, p.get("userid"));
		List<String> pics = new ArrayList<>();
		if (p.get("pic") instanceof List) {
			for (Object o : (List<?>) p.get("pic")) {
				pics.add(Store.str(o));
			}
		}
		List<String> three = pics.subList(0, Math.min(3, pics.size()));
		String v = !Store.str(u.get("v")).isEmpty() ? Store.str(u.get("v")) : "1".equals(Store.str(u.get("is_author"))) ? "2" : "";
		return ApiServer.map("id", id, "postsId", id, "userid", Store.str(p.get("userid")), "nickname", Store.str(u.get("nickname")),
				"logo", Store.str(u.get("logo")), "sex", Store.str(u.get("sex")), "v", v, "title", Store.str(p.get("title")),
				"text", Store.str(p.get("desc")), "time", Store.str(p.get("time")), "zancount", String.valueOf(FollowEndpoints.num(p.get("loveNum"))),
				"islovecount", String.valueOf(st.count("reports", Store.eq("appid", "3", "to", id))),
				"islove", st.count("reports", Store.eq("appid", "3", "from", me, "to", id)) > 0 ? "1" : "0",
				"hostmax", String.valueOf(FollowEndpoints.num(p.get("commentNum"))), "is_images", pics.isEmpty() ? "0" : "1",
				"big_image", pics.isEmpty() ? "" : pics.get(0), "new_image", pics, "new_small_image", pics, "image", three, "small_image", three);
	}

	private static Map<String, Object> user(Store st, Object uid) {
		Map<String, Object> u = st.get("users", uid);
		return u == null ? Collections.<String, Object>emptyMap() : u;
	}
}
