// Red packets on the local API server (see ApiServer): sending one to a user, to a wish or to a group
// (the amount leaves the sender's coin balance), receiving a share of one, who received it, and the
// signed-in user's red packet campaign.
//   table bonus:      userid (sender), kind ("user", "wish", "group"), to (user id or group id), type
//                     (group: "1" equal shares, "2" random shares, "4" command, "5" question), coinNum
//                     (cents), num (shares), sort, question, answer, option, desc, wishid, time (seconds)
//   table bonus_gets: bonusId, userid, coinNum, time
//   table wishes:     userid (whose wish)
//   table red_packet: show_time, dismiss_time (seconds), uid ("" = every user)
//   (users.coin: balance in cents; session.uid: the signed-in user, see ShareEndpoints)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BonusEndpoints {

	private static final Random random = new Random();

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("easemob-bonus_start", r -> send(st, r, "user", r.s("toUser"), 1, "3"));
		s.on("easemob-wish_bonus_send", r -> {
			Map<String, Object> wish = st.get("wishes", r.s("wishid"));
			return wish == null ? ApiServer.map("code", "0", "msg", "心愿不存在") : send(st, r, "wish", Store.str(wish.get("userid")), 1, "3");
		});
		s.on("groupbonus-start", r -> {
			if (st.first("groups", Store.eq("groupid", r.s("to"))) == null) {
				return ApiServer.map("code", "0", "msg", "群不存在");
			}
			return send(st, r, "group", r.s("to"), r.i("num", 0), r.s("type"));
		});
		s.on("easemob-bonus_get", r -> {
			synchronized (st) {
				return receive(st, r.s("bonusId"), r.s("userid"));
			}
		});
		// code "1" the packet was received, "2" not yet, "0" no such packet
		s.on("easemob-user_bonus_show", r -> {
			Map<String, Object> b = st.get("bonus", r.s("bonusId"));
			if (b == null) {
				return ApiServer.map("code", "0", "msg", "红包不存在");
			}
			List<Map<String, Object>> gets = receivers(st, b);
			return ApiServer.ok("code", gets.isEmpty() ? "2" : "1", "userList", gets);
		});
		s.on("groupbonus-show", r -> {
			Map<String, Object> b = st.get("bonus", r.s("bonusId"));
			if (b == null) {
				return ApiServer.map("code", "0", "msg", "红包不存在");
			}
			List<Map<String, Object>> gets = receivers(st, b);
			int got = 0;
			for (Map<String, Object> g : gets) {
				got += FollowEndpoints.num(g.get("coinNum"));
			}
			return ApiServer.ok("groupBonusInfo", ApiServer.map("countAll", Store.str(b.get("num")), "countGet", String.valueOf(gets.size()),
					"coinNum", Store.str(b.get("coinNum")), "coinNumGet", String.valueOf(got)), "userList", gets);
		});
		s.on("user-red_packet", r -> {
			String uid = Users.me(st, r);
			long now = System.currentTimeMillis() / 1000;
			Map<String, Object> p = st.first("red_packet", row -> (Store.str(row.get("uid")).isEmpty() || uid.equals(Store.str(row.get("uid"))))
					&& FollowEndpoints.num(row.get("show_time")) <= now && now < FollowEndpoints.num(row.get("dismiss_time")));
			return p == null ? ApiServer.ok("is_show", "0")
					: ApiServer.ok("is_show", "1", "show_time", Store.str(p.get("show_time")), "dismiss_time", Store.str(p.get("dismiss_time")));
		});
	}

	private static Map<String, Object> send(Store st, ApiServer.Req r, String kind, String to, int num, String type) {
		String uid = r.s("userid");
		int coin = r.i("coinNum", 0);
		if (to.isEmpty() || to.equals(uid) && !kind.equals("group")) {
			return ApiServer.map("code", "0", "msg", "收红包的人不对");
		}
		if (coin <= 0 || num <= 0 || coin < num) {
			return ApiServer.map("code", "0", "msg", "红包金额或个数不对");
		}
		synchronized (st) {
			Map<String, Object> user = st.get("users", uid);
			int balance = user == null ? 0 : FollowEndpoints.num(user.get("coin"));
			if (balance < coin) {
				return ApiServer.map("code", "2", "msg", "余额不足");
			}
			st.set("users", Store.eq("id", uid), ApiServer.map("coin", balance - coin));
			Map<String, Object> b = st.add("bonus", ApiServer.map("userid", uid, "kind", kind, "to", to, "type", type, "coinNum", coin,
					"num", num, "sort", r.s("sort"), "question", r.s("bonus_question"), "answer", r.s("bonus_answer"),
					"option", r.s("bonus_option"), "desc", r.s("desc"), "wishid", r.s("wishid"), "time", System.currentTimeMillis() / 1000));
			return ApiServer.ok("bonusId", b.get("id"));
		}
	}

	private static Map<String, Object> receive(Store st, String bonusId, String uid) {
		Map<String, Object> b = st.get("bonus", bonusId);
		if (b == null) {
			return ApiServer.map("code", "0", "msg", "红包不存在");
		}
		boolean group = "group".equals(b.get("kind"));
		if (group ? GroupEndpoints.member(st, b.get("to"), uid) == null : !uid.equals(Store.str(b.get("to")))) {
			return ApiServer.map("code", "0", "msg", "这个红包不是给你的");
		}
		if (st.first("bonus_gets", Store.eq("bonusId", bonusId, "userid", uid)) != null) {
			return ApiServer.map("code", "106", "msg", "你已经领过这个红包了");
		}
		List<Map<String, Object>> gets = st.find("bonus_gets", Store.eq("bonusId", bonusId));
		int num = FollowEndpoints.num(b.get("num")), left = FollowEndpoints.num(b.get("coinNum"));
		for (Map<String, Object> g : gets) {
			left -= FollowEndpoints.num(g.get("coinNum"));
		}
		int shares = num - gets.size();
		if (shares <= 0) {
			return ApiServer.map("code", "106", "msg", "红包已被抢完");
		}
		// the last share takes what is left; random shares leave at least 1 for each share after this one
		int share = shares == 1 ? left : "2".equals(b.get("type")) ? 1 + random.nextInt(left - shares + 1) : left / shares;
		st.add("bonus_gets", ApiServer.map("bonusId", bonusId, "userid", uid, "coinNum", share, "time", System.currentTimeMillis() / 1000));
		Map<String, Object> user = st.get("users", uid);
		if (user == null) {
			st.add("users", ApiServer.map("id", uid, "coin", share));
		} else {
			st.set("users", Store.eq("id", uid), ApiServer.map("coin", FollowEndpoints.num(user.get("coin")) + share));
		}
		return ApiServer.ok("coinNum", share);
	}

	private static List<Map<String, Object>> receivers(Store st, Map<String, Object> b) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : st.find("bonus_gets", Store.eq("bonusId", b.get("id")))) {
			Map<String, Object> u = st.get("users", g.get("userid"));
			out.add(ApiServer.map("userid", g.get("userid"), "nickname", u == null ? "" : Store.str(u.get("nickname")),
					"logo", u == null ? "" : Store.str(u.get("logo")), "coinNum", Store.str(g.get("coinNum")), "time", Store.str(g.get("time"))));
		}
		return out;
	}
}
