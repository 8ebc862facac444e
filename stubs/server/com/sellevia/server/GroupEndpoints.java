// Chat groups on the local API server (see ApiServer): a group's details, its members, an admin taking a
// user in or removing one, the user's groups and recommended groups.
//   table groups:      groupid (the chat group id the app sends as groupid / easemob_group_id), tx_groupid,
//                      groupname, logo, desc, authordesc, groupType ("1" author group, "2" book group),
//                      itemid (the book's article id), adminid (owner), joinType ("0" join directly),
//                      groupSum, dynamicCount, tag (list of strings), book (imagefname, title, author,
//                      description, articleid)
//   table group_users: groupid, userid, type (1 member, 2 admin, 3 owner), addGroup_time,
//                      activeGroup_time (seconds), userBookStatus, user_level_rank, honour, loginNum
package com.sellevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("group-index", r -> {
			// with no groupid: the group that adminid owns (an author's group bar)
			Map<String, Object> g = st.first("groups", r.s("groupid").isEmpty() ? Store.eq("adminid", r.s("adminid")) : Store.eq("groupid", r.s("groupid")));
			if (g == null || r.s("groupid").isEmpty() && r.s("adminid").isEmpty()) {
				return ApiServer.map("code", "0", "msg", "群不存在");
			}
			Map<String, Object> info = new LinkedHashMap<>(g);
			info.put("userNum", String.valueOf(st.count("group_users", Store.eq("groupid", g.get("groupid")))));
			info.put("is_group_user", member(st, g.get("groupid"), r.s("userid")) != null ? "1" : "0");
			List<Map<String, Object>> active = new ArrayList<>();
			for (Map<String, Object> m : Store.page(Store.sort(st.find("group_users", Store.eq("groupid", g.get("groupid"))), "activeGroup_time", true), 1, 8)) {
				Map<String, Object> u = FollowEndpoints.view(st, r.s("userid"), Store.str(m.get("userid")));
				active.add(ApiServer.map("userid", u.get("userid"), "logo", u.get("logo")));
			}
			info.put("groupUser", active);
			GroupHomeEndpoints.bean(st, g, r.s("userid"), info);
			return ApiServer.ok("groupInfo", info);
		});
		s.on("group-user_list", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : st.find("group_users", Store.eq("groupid", r.s("easemob_group_id")))) {
				out.add(GroupHomeEndpoints.member(st, r.s("userid"), m));
			}
			return ApiServer.ok("userList", out);
		});
		// an admin (userid) takes group_userid into the group; a user joins an open group (joinType 0, 3, 4) himself
		s.on("group-add_user", r -> {
			String gid = r.s("easemob_group_id"), uid = r.s("group_userid");
			String denied = checkAdmin(st, gid, r.s("userid"));
			Map<String, Object> open = uid.equals(r.s("userid")) ? st.first("groups", Store.eq("groupid", gid)) : null;
			if (denied != null && !(open != null && java.util.Arrays.asList("", "0", "3", "4").contains(Store.str(open.get("joinType"))))) {
				return ApiServer.map("code", "0", "msg", denied);
			}
			if (member(st, gid, uid) != null) {
				return ApiServer.map("code", "105", "msg", "该用户已在群中");
			}
			long now = System.currentTimeMillis() / 1000;
			st.add("group_users", ApiServer.map("groupid", gid, "userid", uid, "type", 1, "addGroup_time", now, "activeGroup_time", now));
			return ApiServer.ok();
		});
		s.on("group-del_user", r -> {
			String gid = r.s("easemob_group_id"), uid = r.s("group_userid");
			String denied = checkAdmin(st, gid, r.s("userid"));
			if (denied != null) {
				return ApiServer.map("code", "0", "msg", denied);
			}
			Map<String, Object> m = member(st, gid, uid);
			if (m == null || FollowEndpoints.num(m.get("type")) >= 3) {
				return ApiServer.map("code", "0", "msg", m == null ? "该用户不在群中" : "不能移除群主");
			}
			st.del("group_users", Store.eq("groupid", gid, "userid", uid));
			return ApiServer.ok();
		});
		s.on("group-my", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : st.find("group_users", Store.eq("userid", r.s("userid")))) {
				Map<String, Object> g = st.first("groups", Store.eq("groupid", m.get("groupid")));
				if (g != null) {
					out.add(listed(st, g));
				}
			}
			return ApiServer.ok("groupList", out);
		});
		// groups the user is not in, the most members first
		s.on("easemob-group_rec", r -> {
			List<Map<String, Object>> author = new ArrayList<>(), book = new ArrayList<>();
			for (Map<String, Object> g : st.find("groups", g -> member(st, g.get("groupid"), r.s("userid")) == null)) {
				("1".equals(Store.str(g.get("groupType"))) ? author : book).add(listed(st, g));
			}
			return ApiServer.ok("authorGroupList", Store.sort(author, "userCount", true), "bookGroupList", Store.sort(book, "userCount", true));
		});
	}

	static Map<String, Object> member(Store st, Object gid, String uid) {
		return st.first("group_users", Store.eq("groupid", gid, "userid", uid));
	}

	/** null when uid may manage the group's members, else why not. */
	static String checkAdmin(Store st, String gid, String uid) {
		Map<String, Object> g = st.first("groups", Store.eq("groupid", gid));
		if (g == null) {
			return "群不存在";
		}
		Map<String, Object> m = member(st, gid, uid);
		return uid.equals(Store.str(g.get("adminid"))) || (m != null && FollowEndpoints.num(m.get("type")) >= 2) ? null : "没有权限";
	}

	static Map<String, Object> listed(Store st, Map<String, Object> g) {
		return ApiServer.map("groupid", g.get("groupid"), "tx_groupid", Store.str(g.get("tx_groupid")), "groupname", g.get("groupname"),
				"logo", Store.str(g.get("logo")), "desc", Store.str(g.get("desc")), "groupSum", Store.str(g.get("groupSum")),
				"userCount", String.valueOf(st.count("group_users", Store.eq("groupid", g.get("groupid")))));
	}
}
