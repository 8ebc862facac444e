// Money on the local API server (see ApiServer): rewarding an author (user-gift_send, the amounts and
// effects offered: user-reward_remain), a group's active members (group-users), the red packet of a
// group's shared link (grouplink-start / grouplink-get: one share a day per reader and group, until
// the pool is spent), the share task check (share-check), and the signed-in user's income: the
// account (income-info), WeChat binding (income-check, its page income-bind), drawing cash
// (income-get: leaves the balance at once, "being drawn" until paid out), the pages of the drawing
// rules (income-index) and of the records (income-list, user-user_recharge_detail,
// user-user_expend_detail).
//   table reward_items:  itemid (an amount in cents), effects (list of {title, price (cents), picUrl})
//   table group_rewards: groupid ("" for a reward outside a group), fromUser, toUser, coinNum (cents),
//                        postsid, time (seconds); see GroupHomeEndpoints
//   table grouplinks:    groupid, coinNum (the pool left, cents), share (cents per reader)
//   table grouplink_gets: linkid, userid, coinNum, day (yyyy-MM-dd)
//   table share_tasks:   type, title, url (an active share task of the type)
//   table income_gets:   uid, coinNum, status ("0" being drawn, "1" paid out), day, time
//   table config:        key "reward_repeat_price" (cents for each repeat of a reward, default 0),
//                        key "income_day_limit" (cents that may be drawn a day, default 50000)
//   (users.coin: balance in cents; recharge_orders, bonus, bonus_gets, weixin_binds: see their classes)
package com.sellevia.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoneyEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("share-check", r -> {
			Map<String, Object> t = st.first("share_tasks", Store.eq("type", r.s("type")));
			return t == null ? ApiServer.map("code", "0", "msg", "暂无分享活动")
					: ApiServer.ok("title", Store.str(t.get("title")), "url", Store.str(t.get("url")));
		});
		s.on("user-reward_remain", r -> {
			List<Map<String, Object>> items = st.find("reward_items", null);
			if (items.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "暂无打赏金额");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			Map<String, Object> effects = new LinkedHashMap<>();
			for (Map<String, Object> i : items) {
				list.add(ApiServer.map("itemid", Store.str(i.get("itemid"))));
				if (i.get("effects") != null) {
					effects.put(Store.str(i.get("itemid")), i.get("effects"));
				}
			}
			return ApiServer.ok("list", list, "sendPicList", effects, "sendNumList", String.valueOf(config(st, "reward_repeat_price", 0)));
		});
		s.on("user-gift_send", r -> {
			synchronized (st) {
				String uid = Users.me(st, r), to = r.s("to_userid");
				Map<String, Object> me = st.get("users", uid), group = st.first("groups", Store.eq("groupid", r.s("groupid")));
				if ((to.isEmpty() || "null".equals(to)) && group != null) {
					to = Store.str(group.get("adminid"));
				}
				int coin;
				try {
					coin = (int) Math.round(Double.parseDouble(r.s("bonus")));
				} catch (NumberFormatException e) {
					coin = 0;
				}
				if (me == null) {
					return ApiServer.map("code", "2", "msg", "not such user info");
				}
				if (coin <= 0 || to.isEmpty() || st.get("users", to) == null) {
					return ApiServer.map("code", "2", "msg", "articleid or bonus error");
				}
				if (FollowEndpoints.num(me.get("coin")) < coin) {
					return ApiServer.map("code", "2", "msg", "remain is not enough");
				}
				addCoin(st, uid, -coin);
				addCoin(st, to, coin);
				st.add("group_rewards", ApiServer.map("groupid", r.s("groupid"), "fromUser", uid, "toUser", to, "coinNum", coin,
						"postsid", r.s("postsid"), "time", now()));
				return ApiServer.ok();
			}
		});
		// the group's members, the most recently active first
		s.on("group-users", r -> {
			if (st.first("groups", Store.eq("groupid", r.s("easemob_group_id"))) == null) {
				return ApiServer.map("code", "0", "msg", "群不存在");
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : Store.sort(st.find("group_users", Store.eq("groupid", r.s("easemob_group_id"))), "activeGroup_time", true)) {
				out.add(GroupHomeEndpoints.member(st, r.s("userid"), m));
			}
			return ApiServer.ok("userList", out);
		});
		// code "1" a share can be had, "3" the reader had this group's share today, "13" the pool is spent
		s.on("grouplink-start", r -> {
			Map<String, Object> link = st.first("grouplinks", Store.eq("groupid", r.s("to")));
			if (link == null) {
				return ApiServer.map("code", "0", "msg", "本群暂无红包");
			}
			String uid = Users.me(st, r);
			if (st.first("grouplink_gets", Store.eq("linkid", link.get("id"), "userid", uid, "day", today())) != null) {
				return ApiServer.map("code", "3", "msg", "今天已领过本群红包");
			}
			if (FollowEndpoints.num(link.get("coinNum")) <= 0) {
				return ApiServer.map("code", "13", "msg", "红包已领完");
			}
			return ApiServer.ok("id", Store.str(link.get("id")), "allBonus", Store.str(link.get("coinNum")),
					"getbonusUserNum", String.valueOf(st.count("grouplink_gets", Store.eq("linkid", link.get("id")))));
		});
		// code "1" bonus: the share; "12" had today, type: what was had; "13" the pool is spent
		s.on("grouplink-get", r -> {
			synchronized (st) {
				Map<String, Object> link = st.get("grouplinks", r.s("id"));
				String uid = Users.me(st, r);
				if (link == null || uid.isEmpty()) {
					return ApiServer.map("code", "0", "msg", link == null ? "红包不存在" : "请先登录");
				}
				Map<String, Object> got = st.first("grouplink_gets", Store.eq("linkid", link.get("id"), "userid", uid, "day", today()));
				if (got != null) {
					return ApiServer.map("code", "12", "msg", "今天已领过本群红包", "type", Store.str(got.get("coinNum")));
				}
				int left = FollowEndpoints.num(link.get("coinNum")), share = Math.min(left, FollowEndpoints.num(link.get("share")));
				if (share <= 0) {
					return ApiServer.map("code", "13", "msg", "红包已领完");
				}
				st.set("grouplinks", Store.eq("id", link.get("id")), ApiServer.map("coinNum", left - share));
				st.add("grouplink_gets", ApiServer.map("linkid", link.get("id"), "userid", uid, "coinNum", share, "day", today()));
				addCoin(st, uid, share);
				return ApiServer.ok("bonus", String.valueOf(share));
			}
		});
		s.on("income-info", r -> {
			String uid = Users.me(st, r);
			if (uid.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			int remain = balance(st, uid), income = 0, drawn = 0, drawing = 0;
			for (Map<String, Object> g : st.find("bonus_gets", Store.eq("userid", uid))) {
				income += FollowEndpoints.num(g.get("coinNum"));
			}
			for (Map<String, Object> g : st.find("group_rewards", Store.eq("toUser", uid))) {
				income += FollowEndpoints.num(g.get("coinNum"));
			}
			for (Map<String, Object> g : st.find("grouplink_gets", Store.eq("userid", uid))) {
				income += FollowEndpoints.num(g.get("coinNum"));
			}
			for (Map<String, Object> g : st.find("income_gets", Store.eq("uid", uid))) {
				if ("1".equals(Store.str(g.get("status")))) {
					drawn += FollowEndpoints.num(g.get("coinNum"));
				} else {
					drawing += FollowEndpoints.num(g.get("coinNum"));
				}
			}
			return ApiServer.ok("remain", String.valueOf(remain), "incomeCount", String.valueOf(income), "incomeGet", String.valueOf(drawn),
					"incomeGetToday", String.valueOf(drawable(st, uid)), "incomeGeting", String.valueOf(drawing));
		});
		// code "1" bound to WeChat, "2" not yet (url: the page that binds)
		s.on("income-check", r -> {
			String uid = Users.me(st, r);
			if (uid.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			return ApiServer.ok("code", st.first("weixin_binds", Store.eq("uid", uid)) != null ? "1" : "2", "url", s.url() + "/income-bind");
		});
		s.on("income-bind", r -> {
			boolean bound = st.first("weixin_binds", Store.eq("uid", Users.me(st, r))) != null;
			return "<html><body><h3>绑定微信</h3>" + (bound ? "<p>已绑定微信</p><a href=\"javascript:twocloo.getIncome()\">去提现</a>"
					: "<a href=\"javascript:twocloo.bindWeixin(location.href)\">绑定微信</a>") + "</body></html>";
		});
		s.on("income-index", r -> "<html><body><h3>提现说明</h3><ol><li>余额满10元可提现，单次不少于10元</li><li>每日最多提现"
				+ config(st, "income_day_limit", 50000) / 100 + "元</li><li>提现以微信红包发放，请先绑定微信</li></ol></body></html>");
		s.on("income-get", r -> {
			synchronized (st) {
				String uid = Users.me(st, r);
				int coin = r.i("coinNum", 0);
				String fail = uid.isEmpty() ? "请先登录" : st.first("weixin_binds", Store.eq("uid", uid)) == null ? "请先绑定微信"
						: coin <= 0 ? "提现金额有误" : coin > balance(st, uid) ? "余额不足" : coin > drawable(st, uid) ? "超过今日可提现金额" : null;
				if (fail != null) {
					return ApiServer.map("code", "0", "msg", fail);
				}
				addCoin(st, uid, -coin);
				st.add("income_gets", ApiServer.map("uid", uid, "coinNum", coin, "status", "0", "day", today(), "time", now()));
				return ApiServer.ok();
			}
		});
		s.on("income-list", r -> {
			List<String> rows = new ArrayList<>();
			for (Map<String, Object> g : Store.sort(st.find("income_gets", Store.eq("uid", Users.me(st, r))), "time", true)) {
				rows.add(g.get("day") + " 提现" + yuan(g.get("coinNum")) + "元 " + ("1".equals(Store.str(g.get("status"))) ? "已到账" : "处理中"));
			}
			return page("已提现金额", rows);
		});
		s.on("user-user_recharge_detail", r -> {
			List<String> rows = new ArrayList<>();
			for (Map<String, Object> o : st.find("recharge_orders", Store.eq("uid", Users.me(st, r), "status", "1"))) {
				rows.add(day(o.get("time")) + " 充值" + yuan(o.get("money")) + "元");
			}
			return page("充值记录", rows);
		});
		s.on("user-user_expend_detail", r -> {
			String uid = Users.me(st, r);
			List<String> rows = new ArrayList<>();
			for (Map<String, Object> b : st.find("bonus", Store.eq("userid", uid))) {
				rows.add(day(b.get("time")) + " 发红包" + yuan(b.get("coinNum")) + "元");
			}
			for (Map<String, Object> g : st.find("group_rewards", Store.eq("fromUser", uid))) {
				rows.add(day(g.get("time")) + " 打赏" + yuan(g.get("coinNum")) + "元");
			}
			return page("支出记录", rows);
		});
	}

	private static int config(Store st, String key, int def) {
		Map<String, Object> c = st.first("config", Store.eq("key", key));
		return c == null ? def : FollowEndpoints.num(c.get("value"));
	}

	private static int balance(Store st, String uid) {
		Map<String, Object> u = st.get("users", uid);
		return u == null ? 0 : FollowEndpoints.num(u.get("coin"));
	}

	/** What uid may still draw today: the balance, at most the day's limit less what was drawn today. */
	private static int drawable(Store st, String uid) {
		int today = 0;
		for (Map<String, Object> g : st.find("income_gets", Store.eq("uid", uid, "day", today()))) {
			today += FollowEndpoints.num(g.get("coinNum"));
		}
		return Math.max(0, Math.min(balance(st, uid), config(st, "income_day_limit", 50000) - today));
	}

	private static void addCoin(Store st, String uid, int coin) {
		if (st.get("users", uid) == null) {
			st.add("users", ApiServer.map("id", uid, "coin", coin));
		} else {
			st.set("users", Store.eq("id", uid), ApiServer.map("coin", balance(st, uid) + coin));
		}
	}

	private static String page(String title, List<String> rows) {
		StringBuilder b = new StringBuilder("<html><body><h3>").append(title).append("</h3>");
		b.append(rows.isEmpty() ? "<p>暂无记录</p>" : "<ul>");
		for (String row : rows) {
			b.append("<li>").append(row).append("</li>");
		}
		return b.append(rows.isEmpty() ? "" : "</ul>").append("</body></html>").toString();
	}

	private static String yuan(Object cents) {
		return new java.math.BigDecimal(FollowEndpoints.num(cents)).movePointLeft(2).toPlainString();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String day(Object seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(FollowEndpoints.num(seconds) * 1000L));
	}
}
