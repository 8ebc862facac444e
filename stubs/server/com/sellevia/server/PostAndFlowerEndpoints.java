// Posts and the group flower pages on the local API server (see ApiServer): one post (posts-get with an
// id, which counts the read; with a type and no id, the caller's latest post of that type), the flower
// ranking of a group activity or of a group's month, and the flower rules page. The three pages are
// HTML, the app shows them in a web view.
//   table posts:         id, userid (author: a users row, see FollowEndpoints), title, desc, time, type,
//                        groupid, pic (list), showNum (reads, counted here), commentNum, loveNum, ...
//   table group_flowers: fromUser, toUser, groupId, dynamicId ("0" outside an activity), coinNum,
//                        time (seconds)
//   table flower_rules:  content (one rule a row, shown in id order)
package com.sellevia.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostAndFlowerEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("posts-get", r -> {
			if (r.s("id").isEmpty() && !r.s("type").isEmpty()) {
				// no id: the caller's latest notice of the type (see HireEndpoints), "" when none
				List<Map<String, Object>> mine = Store.sort(st.find("posts", Store.eq("type", r.s("type"), "userid", Users.me(st, r))), "time", true);
				return ApiServer.ok("postsInfo", mine.isEmpty() ? "" : HireEndpoints.withAuthor(st, Users.me(st, r), mine.get(0)));
			}
			Map<String, Object> p = st.get("posts", r.s("id"));
			if (p == null) {
				return ApiServer.ok("postsInfo", "");
			}
			int reads = FollowEndpoints.num(p.get("showNum")) + 1;
			st.set("posts", Store.eq("id", p.get("id")), ApiServer.map("showNum", String.valueOf(reads)));
			Map<String, Object> info = new LinkedHashMap<>(p);
			Map<String, Object> u = st.get("users", p.get("userid"));
			if (u != null) {
				info.put("userInfo", HireEndpoints.userInfo(st, Users.me(st, r), Store.str(u.get("id"))));
			}
			return ApiServer.ok("postsInfo", info);
		});
		// the users a group activity's flowers went to; with toUser, the users who sent that user flowers
		s.on("group-group_dynamic_list", r -> {
			boolean toOne = !r.s("toUser").isEmpty();
			List<Map<String, Object>> l = st.find("group_flowers", toOne ? Store.eq("dynamicId", r.s("dynamicId"), "toUser", r.s("toUser"))
					: Store.eq("dynamicId", r.s("dynamicId")));
			return page(st, toOne ? "送花榜" : "鲜花榜", l, toOne ? "fromUser" : "toUser");
		});
		// the users a group's flowers went to this month
		s.on("group-group_month_list", r -> {
			long from = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> f : st.find("group_flowers", Store.eq("groupId", r.s("groupId")))) {
				if (FollowEndpoints.num(f.get("time")) >= from) {
					l.add(f);
				}
			}
			return page(st, "本月鲜花榜", l, "toUser");
		});
		s.on("group-group_flower_ruly", r -> {
			StringBuilder b = new StringBuilder("<html><body><h3>送花规则</h3><ol>");
			for (Map<String, Object> rule : Store.sort(st.find("flower_rules", null), "id", false)) {
				b.append("<li>").append(html(rule.get("content"))).append("</li>");
			}
			return b.append("</ol></body></html>").toString();
		});
	}

	/** An HTML ranking: the users in field `who` of the flowers, by their flowers' coinNum summed, most first. */
	private static String page(Store st, String title, List<Map<String, Object>> flowers, String who) {
		Map<String, Integer> sums = new LinkedHashMap<>();
		for (Map<String, Object> f : flowers) {
			sums.merge(Store.str(f.get(who)), FollowEndpoints.num(f.get("coinNum")), Integer::sum);
		}
		List<Map.Entry<String, Integer>> rank = new ArrayList<>(sums.entrySet());
		rank.sort((a, b) -> b.getValue() - a.getValue());
		StringBuilder b = new StringBuilder("<html><body><h3>").append(title).append("</h3><ol>");
		for (Map.Entry<String, Integer> e : rank) {
			Map<String, Object> u = st.get("users", e.getKey());
			String name = u == null || Store.str(u.get("nickname")).isEmpty() ? e.getKey() : Store.str(u.get("nickname"));
			b.append("<li>").append(html(name)).append(" ").append(e.getValue()).append("朵</li>");
		}
		return b.append("</ol></body></html>").toString();
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
