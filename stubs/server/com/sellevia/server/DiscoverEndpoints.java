// Discovery on the local API server (see ApiServer): searching groups by name or number, the square's
// posts of one tag (rec-show), the recommended groups (吧) and the recommended authors.
//   table groups:  see GroupEndpoints / GroupHomeEndpoints; + isRec ("1" recommended: the discover header),
//                  recDesc (the activity the header shows)
//   table posts:   see PostAndFlowerEndpoints; + tag (the post's square tag), isTop ("1" pinned on top)
//   table users:   userType "2" + isCheck "1" = a certified author; isRec ("1" recommended), recPic
//   table bonus:   see BonusEndpoints (kind "group", to = the group's groupid): counted as the group's bonusNum
//   table config:  key "recBackgroundImg": the picture behind the discover header
package com.sellevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiscoverEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		// groups whose name holds the key or whose number / chat id is the key
		s.on("group-search", r -> {
			String key = r.s("name").trim();
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : st.find("groups", g -> !key.isEmpty() && (Store.str(g.get("groupname")).contains(key)
					|| key.equals(Store.str(g.get("id"))) || key.equals(Store.str(g.get("groupid")))))) {
				out.add(GroupEndpoints.listed(st, g));
			}
			return ApiServer.ok("groupList", out);
		});
		// the newest posts (of one tag when tag is sent), 20 a page; topList: the pinned ones
		s.on("rec-show", r -> {
			String me = Users.me(st, r), tag = r.s("tag");
			List<Map<String, Object>> l = Store.sort(st.find("posts", p -> tag.isEmpty() || tag.equals(Store.str(p.get("tag")))), "time", true);
			List<Map<String, Object>> list = new ArrayList<>(), top = new ArrayList<>();
			for (Map<String, Object> p : Store.page(l, r.i("page", 1), 20)) {
				list.add(GroupHomeEndpoints.feed(st, me, p));
			}
			for (Map<String, Object> p : l) {
				if ("1".equals(Store.str(p.get("isTop")))) {
					top.add(GroupHomeEndpoints.feed(st, me, p));
				}
			}
			return ApiServer.ok("list", list, "topList", top);
		});
		// groups with the most members first, 20 a page; groupRecList: the recommended ones
		s.on("find-group", r -> {
			String me = Users.me(st, r);
			List<Map<String, Object>> all = new ArrayList<>(), rec = new ArrayList<>();
			for (Map<String, Object> g : st.find("groups", null)) {
				Map<String, Object> b = ApiServer.map("groupInfo", group(st, me, g), "n", st.count("group_users", Store.eq("groupid", g.get("groupid"))));
				all.add(b);
				if ("1".equals(Store.str(g.get("isRec")))) {
					rec.add(b);
				}
			}
			List<Map<String, Object>> page = Store.page(Store.sort(all, "n", true), r.i("page", 1), 20);
			Map<String, Object> bg = st.first("config", Store.eq("key", "recBackgroundImg"));
			return ApiServer.ok("groupRecList", rec, "groupList", page, "recBackgroundImg", bg == null ? "" : Store.str(bg.get("value")));
		});
		// certified authors with the most fans first, 20 a page; authorRecList: the recommended ones
		s.on("find-author", r -> {
			String me = Users.me(st, r);
			List<Map<String, Object>> all = new ArrayList<>(), rec = new ArrayList<>();
			for (Map<String, Object> u : st.find("users", Store.eq("userType", "2", "isCheck", "1"))) {
				Map<String, Object> a = ApiServer.map("recPic", Store.str(u.get("recPic")), "authorInfo", HireEndpoints.userInfo(st, me, Store.str(u.get("id"))),
						"n", st.count("follows", Store.eq("touserid", Store.str(u.get("id")))));
				all.add(a);
				if ("1".equals(Store.str(u.get("isRec")))) {
					rec.add(a);
				}
			}
			return ApiServer.ok("authorRecList", rec, "authorList", Store.page(Store.sort(all, "n", true), r.i("page", 1), 20));
		});
	}

	/** A group in the app's GroupBean shape. */
	private static Map<String, Object> group(Store st, String me, Map<String, Object> g) {
		Map<String, Object> info = new LinkedHashMap<>(g);
		GroupHomeEndpoints.bean(st, g, me, info);
		info.put("userNum", String.valueOf(st.count("group_users", Store.eq("groupid", g.get("groupid")))));
		info.put("bonusNum", String.valueOf(st.count("bonus", Store.eq("kind", "group", "to", g.get("groupid")))));
		return info;
	}
}
