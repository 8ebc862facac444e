// The find page and the live home page on the local API server (see ApiServer). list-desc answers the lists
// (榜单) in id order; tasksnew-basic the task board: open tasks, their takers and their total price (code "2"
// when no task is open). live-index_api answers the coming and running live shows (earliest first; a show
// that has ended is left out) with the calling user's reminder flag, and the replay albums; live-index is the
// same as a web page, live-subject the page of one album. live-live_check / live-btn_check say whether the
// apply-for-live button shows (a signed-in user) and may be used (a checked author or editor).
//   table lists:       type, url (the list page), title, found_image, back_image, desc
//   table lives:       (see LiveEndpoints, VideoEndpoints) + logo, get_url, put_url, live_custome_url,
//                      album_id (the replay album the show belongs to)
//   table live_albums: album_name, album_pic, views (times its shows were watched)
//   (tasks, task_joins: AuthTaskEndpoints; live_reminders: VideoEndpoints; groups: GroupEndpoints)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("list-desc", r -> ApiServer.ok("data", st.find("lists", null)));
		s.on("tasksnew-basic", r -> {
			List<Map<String, Object>> open = st.find("tasks", t -> !"1".equals(Store.str(t.get("status"))));
			if (open.isEmpty()) {
				return ApiServer.map("code", "2", "msg", "暂无任务");
			}
			int joins = 0;
			double price = 0;
			for (Map<String, Object> t : open) {
				joins += st.count("task_joins", Store.eq("tid", t.get("id")));
				price += num(t.get("sku_price")) * num(t.get("total_num"));
			}
			return ApiServer.ok("data", ApiServer.map("task_num", String.valueOf(open.size()), "join_num", String.valueOf(joins),
					"total_price", price == Math.floor(price) ? String.valueOf((long) price) : String.format("%.2f", price)));
		});
		s.on("live-index_api", r -> ApiServer.map("err", "0", "msg", "ok", "data",
				ApiServer.map("live_list", lives(st, Users.me(st, r)), "live_album_list", albums(st))));
		s.on("live-live_check", r -> check(st, Users.me(st, r)));
		s.on("live-btn_check", r -> {
			Map<String, Object> m = check(st, Users.me(st, r));
			m.put("url", s.url() + "/live-info");
			m.put("easemob_group_id", m.get("groupid"));
			return m;
		});
		s.on("live-index", r -> {
			StringBuilder b = new StringBuilder("<html><body><h3>精彩直播</h3><ul>");
			for (Map<String, Object> l : lives(st, Users.me(st, r))) {
				b.append("<li>").append(html(l.get("title"))).append(" ").append(l.get("statusDesc")).append("</li>");
			}
			b.append("</ul><h3>往期回顾</h3><ul>");
			for (Map<String, Object> a : albums(st)) {
				b.append("<li>").append(html(a.get("album_name"))).append("</li>");
			}
			return b.append("</ul></body></html>").toString();
		});
		s.on("live-subject", r -> {
			Map<String, Object> a = st.get("live_albums", r.s("album_id"));
			if (a == null) {
				return ApiServer.map("code", "0", "msg", "专辑不存在");
			}
			StringBuilder b = new StringBuilder("<html><body><h3>").append(html(a.get("album_name"))).append("</h3><ol>");
			for (Map<String, Object> l : Store.sort(st.find("lives", Store.eq("album_id", a.get("id"))), "start_time", false)) {
				b.append("<li>").append(html(l.get("title"))).append("</li>");
			}
			return b.append("</ol></body></html>").toString();
		});
	}

	/** The shows not ended yet, earliest first, as LiveList reads them. */
	private static List<Map<String, Object>> lives(Store st, String me) {
		long now = System.currentTimeMillis() / 1000;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> l : Store.sort(st.find("lives", x -> (long) num(x.get("end_time")) > now), "start_time", false)) {
			Map<String, Object> g = st.first("groups", Store.eq("groupid", l.get("groupid")));
			out.add(ApiServer.map("id", l.get("id"), "title", Store.str(l.get("title")), "logo", Store.str(l.get("logo")),
					"statusDesc", num(l.get("start_time")) <= now ? "直播中" : "预告", "start_time", Store.str(l.get("start_time")),
					"end_time", Store.str(l.get("end_time")),
					"is_reminder", st.count("live_reminders", Store.eq("liveid", l.get("id"), "userid", me)) > 0 ? "1" : "0",
					"put_url", Store.str(l.get("put_url")), "get_url", Store.str(l.get("get_url")),
					"live_custome_url", Store.str(l.get("live_custome_url")),
					"groupInfo", ApiServer.map("groupid", Store.str(l.get("groupid")), "groupname", g == null ? "" : Store.str(g.get("groupname")),
							"logo", g == null ? "" : Store.str(g.get("logo"))),
					"userInfo", LiveEndpoints.user(st, Store.str(l.get("userid")))));
		}
		return out;
	}

	/** The replay albums, as LiveAlbumList reads them. */
	private static List<Map<String, Object>> albums(Store st) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : st.find("live_albums", null)) {
			out.add(ApiServer.map("album_id", a.get("id"), "album_name", Store.str(a.get("album_name")), "album_pic", Store.str(a.get("album_pic")),
					"view_info", ApiServer.map("viewNum", String.valueOf((long) num(a.get("views"))),
							"liveNum", String.valueOf(st.count("lives", Store.eq("album_id", a.get("id")))))));
		}
		return out;
	}

	private static Map<String, Object> check(Store st, String me) {
		Map<String, Object> u = me.isEmpty() ? null : st.get("users", me);
		boolean may = u != null && ("2".equals(Store.str(u.get("userType"))) || "3".equals(Store.str(u.get("userType"))))
				&& "1".equals(Store.str(u.get("isCheck")));
		return ApiServer.ok("isShow", u == null ? "0" : "1", "isGo", may ? "1" : "0",
				"groupid", AuthTaskEndpoints.config(st, "live_groupid", ""), "msg", may ? "" : u == null ? "请先登录" : "认证作者或编辑后才能申请直播");
	}

	private static double num(Object o) {
		try {
			return Double.parseDouble(Store.str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
