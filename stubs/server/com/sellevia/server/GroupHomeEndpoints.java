// A group's home, members, settings and black sheet on the local API server (see ApiServer): the group's
// posts (rec-my; with no groupid the posts of the users one follows, of one user, or all the newest, with users to follow),
// pinning and deleting a post, following a group (吧), a member's rank, the reward ranking and the rules
// page, black-listing users, quitting, asking to join, the group's notice settings and its activities page.
// group-index (GroupEndpoints) adds the group in the app's GroupBean shape through bean().
//   table groups, group_users: see GroupEndpoints; groups also: id (the 吧 number the app shows as 群号),
//                        announcement, isCheck ("1" certified)
//   table posts:         see PostAndFlowerEndpoints; groupid (a group's groupid or id), isTop ("1" pinned)
//   table group_follows: groupid, userid, time (seconds): the user follows the group
//   table group_kills:   groupid, userid (black-listed), adminid (who put them there), time
//   table group_applies: groupid, userid, text, time: asking to join
//   table group_rewards: groupid, fromUser, toUser, coinNum (cents), time: rewards given in a group
//   table group_rules:   groupid ("" = every group), content (one rule a row)
//   table user_sets:     appid ("13" a group's, "15" a chat's new message notices), from (user), to, type
//   table group_dynamics: see ActivityAndRechargeEndpoints
package com.sellevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupHomeEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("rec-my", r -> {
			String me = Users.me(st, r), gid = r.s("groupid"), to = r.s("toUserid");
			List<Map<String, Object>> l;
			if (!gid.isEmpty()) {
				Map<String, Object> g = group(st, gid);
				List<String> ids = new ArrayList<>();
				ids.add(gid);
				if (g != null) {
					ids.add(Store.str(g.get("groupid")));
					ids.add(Store.str(g.get("id")));
				}
				l = st.find("posts", p -> ids.contains(Store.str(p.get("groupid"))));
			} else if (!to.isEmpty()) {
				l = st.find("posts", Store.eq("userid", to));
			} else if ("1".equals(r.s("isnew"))) {
				l = st.find("posts", null);
			} else {
				List<String> mine = FollowEndpoints.ids(st.find("follows", Store.eq("userid", me)), "touserid");
				l = st.find("posts", p -> mine.contains(Store.str(p.get("userid"))));
			}
			l = Store.sort(l, "time", true);
			List<Map<String, Object>> list = new ArrayList<>(), top = new ArrayList<>();
			for (Map<String, Object> p : Store.page(l, r.i("page", r.i("pag", 1)), 20)) {
				list.add(feed(st, me, p));
			}
			for (Map<String, Object> p : l) {
				if (!gid.isEmpty() && "1".equals(Store.str(p.get("isTop")))) {
					top.add(feed(st, me, p));
				}
			}
			if (!"1".equals(r.s("isnew"))) {
				return ApiServer.ok("list", list, "topList", top);
			}
			// the square's newest posts come with up to 5 users the caller does not follow yet
			List<String> mine = FollowEndpoints.ids(st.find("follows", Store.eq("userid", me)), "touserid");
			List<Map<String, Object>> users = new ArrayList<>();
			for (Map<String, Object> u : st.find("users", u -> !me.equals(Store.str(u.get("id"))) && !mine.contains(Store.str(u.get("id"))))) {
				Map<String, Object> m = FollowEndpoints.view(st, me, Store.str(u.get("id")));
				m.put("userLogo", m.get("logo"));
				m.put("isFollow", "0");
				users.add(m);
			}
			return ApiServer.ok("list", list, "topList", top, "userlist", users.subList(0, Math.min(5, users.size())), "recTitle", "每日推荐");
		});
		// an admin of the post's group pins it
		s.on("posts-set_top", r -> {
			Map<String, Object> p = st.get("posts", r.s("id"));
			Map<String, Object> g = p == null ? null : group(st, Store.str(p.get("groupid")));
			if (g == null) {
				return ApiServer.map("code", "0", "msg", p == null ? "帖子不存在" : "不是群帖");
			}
			String denied = GroupEndpoints.checkAdmin(st, Store.str(g.get("groupid")), Users.me(st, r));
			if (denied != null) {
				return ApiServer.map("code", "0", "msg", denied);
			}
			st.set("posts", Store.eq("id", p.get("id")), ApiServer.map("isTop", "1"));
			return ApiServer.ok();
		});
		s.on("posts-del", r -> st.del("posts", Store.eq("id", r.s("id"))) > 0 ? ApiServer.ok() : ApiServer.map("code", "0", "msg", "帖子不存在"));
		s.on("groupfollow-add", r -> {
			String uid = Users.me(st, r), gid = r.s("groupid");
			if (group(st, gid) == null || uid.isEmpty()) {
				return ApiServer.map("code", "0", "msg", uid.isEmpty() ? "请先登录" : "群不存在");
			}
			if (st.first("group_follows", Store.eq("groupid", gid, "userid", uid)) == null) {
				st.add("group_follows", ApiServer.map("groupid", gid, "userid", uid, "time", now()));
			}
			return ApiServer.ok();
		});
		s.on("groupfollow-del", r -> st.del("group_follows", Store.eq("groupid", r.s("groupid"), "userid", Users.me(st, r))) > 0
				? ApiServer.ok() : ApiServer.map("code", "0", "msg", "未关注该群"));
		// type: "3" owner, "2" admin, "1" member, "0" not in the group
		s.on("group-user_rank", r -> ApiServer.ok("type", String.valueOf(rank(st, r.s("easemob_group_id"), Users.me(st, r)))));
		s.on("group-rule", r -> {
			StringBuilder b = new StringBuilder("<html><body><h3>群规则</h3><ol>");
			for (Map<String, Object> rule : st.find("group_rules", x -> Store.str(x.get("groupid")).isEmpty()
					|| Store.str(x.get("groupid")).equals(r.s("easemob_group_id")))) {
				b.append("<li>").append(html(rule.get("content"))).append("</li>");
			}
			return b.append("</ol></body></html>").toString();
		});
		// the members by the rewards they gave in the group, most first; remain: my balance (cents)
		s.on("group-top", r -> {
			String me = Users.me(st, r), gid = r.s("easemob_group_id");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : st.find("group_users", Store.eq("groupid", gid))) {
				Map<String, Object> row = member(st, me, m);
				row.put("coinNum", given(st, gid, Store.str(m.get("userid"))));
				out.add(row);
			}
			Map<String, Object> u = st.get("users", me), mine = GroupEndpoints.member(st, gid, me);
			return ApiServer.ok("userList", Store.sort(out, "coinNum", true), "remain", u == null ? "0" : String.valueOf(FollowEndpoints.num(u.get("coin"))),
					"userBookStatus", mine == null ? "" : Store.str(mine.get("userBookStatus")));
		});
		// code "1": the user is on the group's black sheet
		s.on("groupkill-get", r -> st.first("group_kills", Store.eq("groupid", r.s("from"), "userid", r.s("to"))) != null
				? ApiServer.ok() : ApiServer.map("code", "0", "msg", "不在黑名单"));
		s.on("groupkill-add", r -> {
			String gid = r.s("from"), to = r.s("to"), me = Users.me(st, r);
			String denied = GroupEndpoints.checkAdmin(st, gid, me);
			if (denied == null && rank(st, gid, to) >= 2) {
				denied = "不能拉黑管理员";
			}
			if (denied != null) {
				return ApiServer.map("code", "0", "msg", denied);
			}
			if (st.first("group_kills", Store.eq("groupid", gid, "userid", to)) == null) {
				st.add("group_kills", ApiServer.map("groupid", gid, "userid", to, "adminid", me, "time", now()));
			}
			return ApiServer.ok();
		});
		s.on("groupkill-list", r -> {
			String me = Users.me(st, r), denied = GroupEndpoints.checkAdmin(st, r.s("from"), me);
			if (denied != null) {
				return ApiServer.map("code", "0", "msg", denied);
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> k : Store.sort(st.find("group_kills", Store.eq("groupid", r.s("from"))), "time", true)) {
				out.add(HireEndpoints.userInfo(st, me, Store.str(k.get("userid"))));
			}
			return ApiServer.ok("list", out);
		});
		s.on("groupkill-del", r -> {
			String denied = GroupEndpoints.checkAdmin(st, r.s("from"), Users.me(st, r));
			if (denied != null) {
				return ApiServer.map("code", "0", "msg", denied);
			}
			return st.del("group_kills", Store.eq("groupid", r.s("from"), "userid", r.s("to"))) > 0
					? ApiServer.ok() : ApiServer.map("code", "0", "msg", "不在黑名单");
		});
		s.on("group-quit", r -> st.del("group_users", Store.eq("groupid", r.s("easemob_group_id"), "userid", Users.me(st, r))) > 0
				? ApiServer.ok() : ApiServer.map("code", "0", "msg", "不在群中"));
		s.on("group-apply", r -> {
			String gid = r.s("easemob_group_id"), me = Users.me(st, r);
			if (group(st, gid) == null || me.isEmpty()) {
				return ApiServer.map("code", "0", "msg", me.isEmpty() ? "请先登录" : "群不存在");
			}
			if (GroupEndpoints.member(st, gid, me) != null) {
				return ApiServer.map("code", "105", "msg", "您已在群中");
			}
			st.del("group_applies", Store.eq("groupid", gid, "userid", me));
			st.add("group_applies", ApiServer.map("groupid", gid, "userid", me, "text", r.s("text"), "time", now()));
			return ApiServer.ok();
		});
		s.on("event-group_set", r -> set(st, r));
		s.on("event-user_set", r -> set(st, r));
		// the group's activities and votes, newest first; a vote opens its page through the app (twocloo)
		s.on("group-group_infrom_list", r -> {
			StringBuilder b = new StringBuilder("<html><body><ul>");
			for (Map<String, Object> d : Store.sort(st.find("group_dynamics", Store.eq("easemob_group_id", r.s("easemob_group_id"))), "time", true)) {
				boolean vote = "2".equals(Store.str(d.get("type")));
				b.append(vote ? "<li onclick=\"twocloo.goDynamicVote('" + html(d.get("id")) + "')\">[投票] " : "<li>[活动] ")
						.append(html(d.get("title"))).append("</li>");
			}
			return b.append("</ul></body></html>").toString();
		});
	}

	/** Adds to a group-index reply the keys of the app's GroupBean, seen by me. */
	static void bean(Store st, Map<String, Object> g, String me, Map<String, Object> info) {
		String gid = Store.str(g.get("groupid"));
		List<Map<String, Object>> members = st.find("group_users", Store.eq("groupid", gid));
		List<Map<String, Object>> shown = new ArrayList<>(), givers = new ArrayList<>();
		for (Map<String, Object> m : Store.page(members, 1, 20)) {
			shown.add(HireEndpoints.userInfo(st, me, Store.str(m.get("userid"))));
		}
		Map<String, Integer> sums = new LinkedHashMap<>();
		for (Map<String, Object> w : st.find("group_rewards", Store.eq("groupid", gid))) {
			sums.merge(Store.str(w.get("fromUser")), FollowEndpoints.num(w.get("coinNum")), Integer::sum);
		}
		List<Map.Entry<String, Integer>> rank = new ArrayList<>(sums.entrySet());
		rank.sort((a, b) -> b.getValue() - a.getValue());
		for (Map.Entry<String, Integer> e : rank.subList(0, Math.min(3, rank.size()))) {
			givers.add(HireEndpoints.userInfo(st, me, e.getKey()));
		}
		info.put("name", Store.str(g.get("groupname")));
		info.put("userInfo", HireEndpoints.userInfo(st, me, Store.str(g.get("adminid"))));
		info.put("isGroupUser", GroupEndpoints.member(st, gid, me) != null ? "1" : "0");
		info.put("isBaUser", st.first("group_follows", Store.eq("groupid", gid, "userid", me)) != null ? "1" : "0");
		info.put("membersCount", String.valueOf(members.size()));
		info.put("members", shown);
		info.put("giftTopList", givers);
		info.put("feedNum", String.valueOf(st.count("posts", p -> Store.str(p.get("groupid")).equals(gid)
				|| Store.str(p.get("groupid")).equals(Store.str(g.get("id"))))));
	}

	/** The group whose groupid or id is gid, or null. */
	static Map<String, Object> group(Store st, String gid) {
		Map<String, Object> g = st.first("groups", Store.eq("groupid", gid));
		return g != null || gid.isEmpty() ? g : st.get("groups", gid);
	}

	static int rank(Store st, String gid, String uid) {
		Map<String, Object> g = st.first("groups", Store.eq("groupid", gid)), m = GroupEndpoints.member(st, gid, uid);
		if (g != null && !uid.isEmpty() && uid.equals(Store.str(g.get("adminid")))) {
			return 3;
		}
		return m == null ? 0 : FollowEndpoints.num(m.get("type"));
	}

	/** A member as the member lists show it (the shape of group-user_list's rows). */
	static Map<String, Object> member(Store st, String me, Map<String, Object> m) {
		Map<String, Object> u = FollowEndpoints.view(st, me, Store.str(m.get("userid")));
		Map<String, Object> row = st.get("users", m.get("userid"));
		for (String k : new String[] { "isCheck", "authorLevel", "userType" }) {
			u.put(k, row == null ? "" : Store.str(row.get(k)));
		}
		for (String k : new String[] { "userBookStatus", "user_level_rank", "honour", "loginNum" }) {
			u.put(k, Store.str(m.get(k)));
		}
		u.put("type", FollowEndpoints.num(m.get("type")));
		u.put("addGroup_time", FollowEndpoints.num(m.get("addGroup_time")));
		u.put("activeGroup_time", FollowEndpoints.num(m.get("activeGroup_time")));
		return u;
	}

	/** The coins (cents) uid gave as rewards in the group. */
	private static int given(Store st, String gid, String uid) {
		int sum = 0;
		for (Map<String, Object> w : st.find("group_rewards", Store.eq("groupid", gid, "fromUser", uid))) {
			sum += FollowEndpoints.num(w.get("coinNum"));
		}
		return sum;
	}

	/** A post in the shape of the app's FeedBean, seen by me (also the square's and discovery's lists). */
	static Map<String, Object> feed(Store st, String me, Map<String, Object> p) {
		Map<String, Object> m = HireEndpoints.withAuthor(st, me, p);
		m.put("isLove", st.first("events", Store.eq("appid", "2", "from", me, "to", p.get("id"))) != null ? "1" : "0");
		m.put("isTop", "1".equals(Store.str(p.get("isTop"))) ? "1" : "0");
		m.putIfAbsent("isSmallPic", "0");
		for (String k : new String[] { "loveNum", "commentNum", "showNum", "shareNum" }) {
			m.put(k, String.valueOf(FollowEndpoints.num(p.get(k))));
		}
		return m;
	}

	/** Keeps the user's setting (appid, from, to) as type. */
	private static Map<String, Object> set(Store st, ApiServer.Req r) {
		String from = r.s("from").isEmpty() ? Users.me(st, r) : r.s("from");
		if (from.isEmpty() || r.s("to").isEmpty()) {
			return ApiServer.map("code", "0", "msg", "参数错误");
		}
		st.del("user_sets", Store.eq("appid", r.s("appid"), "from", from, "to", r.s("to")));
		st.add("user_sets", ApiServer.map("appid", r.s("appid"), "from", from, "to", r.s("to"), "type", r.s("type")));
		return ApiServer.ok();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
