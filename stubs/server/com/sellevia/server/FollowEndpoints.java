// Users and following on the local API server (see ApiServer): follow and unfollow, the follow state
// of two users, the friends list (follow / fans lists: ContactEndpoints), recommended users, user search, a user's IM name and
// whether one user may chat privately with another.
//   table users:   id = the user id; nickname, logo, sex, age, sign, loginTime (seconds), home_province,
//                  is_author, is_badge, badgeLogo, txUsername (IM name; the user id when absent),
//                  private_chat_set ("1" everyone may chat, "2" only users this user follows),
//                  person_data_set, coin (balance in cents), bg_icon, ...
//   table follows: userid follows touserid; time (seconds)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FollowEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("follow-add", r -> follow(st, r.s("userid"), r.s("touserid")));
		s.on("user-followed_more", r -> {
			int added = 0;
			for (String to : r.s("toids").split(",")) {
				if (!to.trim().isEmpty() && "1".equals(follow(st, r.s("userid"), to.trim()).get("code"))) {
					added++;
				}
			}
			return ApiServer.ok("count", added);
		});
		s.on("follow-del", r -> st.del("follows", Store.eq("userid", r.s("userid"), "touserid", r.s("touserid"))) > 0
				? ApiServer.ok() : ApiServer.map("code", "0", "msg", "未关注该用户"));
		s.on("follow-check", r -> ApiServer.ok(
				"follow_to", follows(st, r.s("userid"), r.s("touserid")) ? "1" : "0",
				"follow_from", follows(st, r.s("touserid"), r.s("userid")) ? "1" : "0",
				"fans", String.valueOf(st.count("follows", Store.eq("touserid", r.s("touserid"))))));
		// friends: users who follow the user back
		s.on("follow-friends_list", r -> {
			List<String> friends = new ArrayList<>();
			for (String to : ids(st.find("follows", Store.eq("userid", r.s("userid"))), "touserid")) {
				if (follows(st, to, r.s("userid"))) {
					friends.add(to);
				}
			}
			return ApiServer.ok("list", list(st, r.s("userid"), friends));
		});
		// users the user does not follow yet, most common followings first
		s.on("easemob-user_rec", r -> {
			String me = r.s("userid");
			List<String> mine = ids(st.find("follows", Store.eq("userid", me)), "touserid");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> u : st.find("users", u -> !me.equals(Store.str(u.get("id"))) && !mine.contains(Store.str(u.get("id"))))) {
				int common = 0;
				for (String f : ids(st.find("follows", Store.eq("userid", u.get("id"))), "touserid")) {
					common += mine.contains(f) ? 1 : 0;
				}
				Map<String, Object> m = view(st, me, Store.str(u.get("id")));
				m.put("recInfo", common > 0 ? common + "个共同关注" : "新朋友");
				m.put("common", common);
				out.add(m);
			}
			return ApiServer.ok("userList", Store.sort(out, "common", true));
		});
		// keyword: part of the nickname or the whole user id; the other filters apply when given
		s.on("easemob-user_search", r -> {
			String key = r.s("keyword"), sex = r.s("sex"), province = r.s("home_province");
			int from = r.i("ageStart", Integer.MIN_VALUE), to = r.i("ageEnd", Integer.MAX_VALUE);
			List<String> found = ids(st.find("users", u -> {
				int age = num(u.get("age"));
				return (key.isEmpty() || Store.str(u.get("nickname")).contains(key) || key.equals(Store.str(u.get("id"))))
						&& (sex.isEmpty() || sex.equals(Store.str(u.get("sex"))))
						&& (province.isEmpty() || province.equals(Store.str(u.get("home_province"))))
						&& age >= from && age <= to;
			}), "id");
			return ApiServer.ok("userList", list(st, r.s("userid"), found));
		});
		s.on("easemob-get_user_id", r -> st.get("users", r.s("toUser")) == null
				? ApiServer.map("code", "0", "msg", "用户不存在") : ApiServer.ok("txUsername", txUsername(st, r.s("toUser"))));
		s.on("easemob-chat_check", r -> {
			Map<String, Object> to = st.get("users", r.s("toUser"));
			if (to == null) {
				return ApiServer.map("code", "0", "msg", "用户不存在");
			}
			if ("2".equals(Store.str(to.get("private_chat_set"))) && !follows(st, r.s("toUser"), r.s("userid"))) {
				return ApiServer.map("code", "2", "msg", "对方只接受TA关注的人的私信");
			}
			return ApiServer.ok();
		});
	}

	/** The user's IM name: its stored txUsername, else its user id. */
	public static String txUsername(Store st, String uid) {
		Map<String, Object> u = st.get("users", uid);
		String tx = u == null ? "" : Store.str(u.get("txUsername"));
		return tx.isEmpty() ? uid : tx;
	}

	static boolean follows(Store st, String from, String to) {
		return st.first("follows", Store.eq("userid", from, "touserid", to)) != null;
	}

	static Map<String, Object> follow(Store st, String from, String to) {
		if (from.isEmpty() || to.isEmpty() || from.equals(to)) {
			return ApiServer.map("code", "0", "msg", "不能关注自己");
		}
		if (follows(st, from, to)) {
			return ApiServer.map("code", "2", "msg", "已关注");
		}
		st.add("follows", ApiServer.map("userid", from, "touserid", to, "time", System.currentTimeMillis() / 1000));
		return ApiServer.ok();
	}

	/** A user as the lists show it, seen by me. */
	static Map<String, Object> view(Store st, String me, String uid) {
		Map<String, Object> u = st.get("users", uid);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", uid);
		for (String k : new String[] { "nickname", "logo", "sign", "age", "sex", "is_author", "is_badge", "badgeLogo" }) {
			m.put(k, u == null ? "" : Store.str(u.get(k)));
		}
		m.put("loginTime", u == null ? 0 : num(u.get("loginTime")));
		m.put("is_fens", follows(st, me, uid) ? 1 : 0);
		m.put("is_group", st.count("group_users", Store.eq("userid", uid)) > 0 ? "1" : "0");
		m.put("is_bonus", me.equals(uid) ? "0" : "1");
		return m;
	}

	static List<Map<String, Object>> list(Store st, String me, List<String> uids) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String uid : uids) {
			out.add(view(st, me, uid));
		}
		return out;
	}

	static List<String> ids(List<Map<String, Object>> rows, String field) {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			out.add(Store.str(row.get(field)));
		}
		return out;
	}

	static int num(Object o) {
		try {
			return (int) Double.parseDouble(Store.str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
