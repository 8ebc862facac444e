// Group activities and votes, the help info and recharge on the local API server (see ApiServer).
// Publishing (posts-add_group_dynamic) stores an activity or a vote of a group chat; a vote's options
// come as the JSON array in "text". The vote page (group-group_infrom_log) shows a vote with its options,
// their counts and the asking user's choice; group-group_vote records a choice and answers the recount.
// Recharge: the app lists the ways to pay (user-recharge_channel_list) and makes an order with the
// endpoint of the way (alipay-start, weixin-start, bank-alipay); the order is unpaid until the payment
// provider reports it paid at the order's notify_url (pay-notify, with the order's own key), which is
// when the money goes to the user's coin balance, once.
//   table group_dynamics:    easemob_group_id, userid, title, text, options (list, votes), startTime,
//                            finishTime (seconds), type ("1" activity, "2" vote), voteType ("1" single,
//                            "2" multiple choice), activityType, image, time
//   table group_votes:       dynamicId, userid, option (index into options), one row per chosen option
//   table help_info:         qq, tel, email (the first row is the app's contact info)
//   table recharge_channels: title, api_url (empty: Alipay, WeChat pay and bank)
//   table recharge_orders:   uid, way ("alipay", "weixin", "bank"), channel, money (cents), status ("0"
//                            unpaid, "1" paid), key, time
//   (users.coin: balance in cents; session.uid: the signed-in user when a call sends no user id)
package com.sellevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ActivityAndRechargeEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("posts-add_group_dynamic", r -> {
			String uid = Users.me(st, r);
			if (uid.isEmpty() || r.s("title").isEmpty()) {
				return ApiServer.map("code", "0", "msg", uid.isEmpty() ? "请先登录" : "标题不能为空");
			}
			List<String> options = new ArrayList<>();
			if ("2".equals(r.s("type"))) {
				JsonElement json = JsonParser.parseString(r.s("text").isEmpty() ? "[]" : r.s("text"));
				for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : new JsonArray()) {
					options.add(e.getAsString());
				}
				if (options.size() < 2) {
					return ApiServer.map("code", "0", "msg", "至少要有2个选项");
				}
			}
			ApiServer.Upload f = r.files.get("file");
			Map<String, Object> d = st.add("group_dynamics", ApiServer.map("easemob_group_id", r.s("easemob_group_id"), "userid", uid,
					"title", r.s("title"), "text", r.s("text"), "options", options, "startTime", r.s("startTime"),
					"finishTime", r.s("finishTime"), "type", r.s("type"), "voteType", r.s("voteType"),
					"activityType", r.s("activityType"), "image", f == null ? "" : s.save(f),
					"time", String.valueOf(System.currentTimeMillis() / 1000)));
			Map<String, Object> u = st.get("users", uid);
			return ApiServer.ok("list", ApiServer.map("dynamicId", d.get("id"), "title", d.get("title"),
					"text", options.isEmpty() ? Collections.singletonList(r.s("text")) : options, "image", d.get("image"), "formUser", uid,
					"nickname", u == null ? "" : Store.str(u.get("nickname")), "fromLogo", u == null ? "" : Store.str(u.get("logo"))));
		});
		s.on("group-group_infrom_log", r -> {
			Map<String, Object> d = vote(st, r.s("dynamicId"));
			return d == null ? ApiServer.map("code", "0", "msg", "投票不存在") : ApiServer.ok("info", info(st, d, Users.me(st, r)));
		});
		// option: the chosen option indexes, comma separated (one for a single-choice vote)
		s.on("group-group_vote", r -> {
			synchronized (st) {
				Map<String, Object> d = vote(st, r.s("dynamicId"));
				String uid = Users.me(st, r);
				List<?> options = d == null ? null : (List<?>) d.get("options");
				List<String> chosen = new ArrayList<>();
				for (String o : r.s("option").split(",")) {
					if (!o.trim().isEmpty() && !chosen.contains(o.trim())) {
						chosen.add(o.trim());
					}
				}
				String fail = d == null ? "投票不存在" : uid.isEmpty() ? "请先登录" : ended(d) ? "投票已结束"
						: st.count("group_votes", Store.eq("dynamicId", d.get("id"), "userid", uid)) > 0 ? "您已经投过票了"
						: chosen.isEmpty() ? "请选择投票选项" : "1".equals(d.get("voteType")) && chosen.size() > 1 ? "单选投票只能选一项" : null;
				for (String o : chosen) {
					if (fail == null && !(o.matches("\\d+") && Integer.parseInt(o) < options.size())) {
						fail = "选项不存在";
					}
				}
				if (fail != null) {
					return ApiServer.map("code", "0", "msg", fail);
				}
				for (String o : chosen) {
					st.add("group_votes", ApiServer.map("dynamicId", d.get("id"), "userid", uid, "option", o));
				}
				return ApiServer.ok("info", info(st, d, uid));
			}
		});
		s.on("client-help_info", r -> {
			Map<String, Object> h = st.first("help_info", null);
			return h == null ? ApiServer.map("code", "0", "msg", "暂无联系方式")
					: ApiServer.ok("qq", Store.str(h.get("qq")), "tel", Store.str(h.get("tel")), "email", Store.str(h.get("email")));
		});
		s.on("user-recharge_channel_list", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : st.find("recharge_channels", null)) {
				l.add(ApiServer.map("title", c.get("title"), "api_url", c.get("api_url")));
			}
			if (l.isEmpty()) {
				l.add(ApiServer.map("title", "支付宝充值", "api_url", s.url() + "/alipay-start"));
				l.add(ApiServer.map("title", "微信充值", "api_url", s.url() + "/weixin-start"));
				l.add(ApiServer.map("title", "网银充值", "api_url", s.url() + "/bank-alipay"));
			}
			return l;
		});
		s.on("alipay-start", r -> order(s, r, r.s("uid"), "alipay", r.s("total_fee")));
		s.on("weixin-start", r -> order(s, r, r.s("userid"), "weixin", r.s("money")));
		s.on("bank-alipay", r -> order(s, r, r.s("userid"), "bank", r.s("money")));
		// the payment provider's report of a paid order (its own call, not the app's): credits the order once
		s.on("pay-notify", r -> {
			synchronized (st) {
				Map<String, Object> o = st.get("recharge_orders", r.s("orderid"));
				if (o == null || !Store.str(o.get("key")).equals(r.s("key")) || !"TRADE_SUCCESS".equals(r.s("trade_status"))) {
					return "fail";
				}
				if ("0".equals(o.get("status"))) {
					st.set("recharge_orders", Store.eq("id", o.get("id")), ApiServer.map("status", "1"));
					String uid = Store.str(o.get("uid"));
					Map<String, Object> u = st.get("users", uid);
					int coin = FollowEndpoints.num(o.get("money"));
					if (u == null) {
						st.add("users", ApiServer.map("id", uid, "coin", coin));
					} else {
						st.set("users", Store.eq("id", uid), ApiServer.map("coin", FollowEndpoints.num(u.get("coin")) + coin));
					}
				}
				return "success";
			}
		});
	}

	private static Map<String, Object> vote(Store st, String id) {
		return st.first("group_dynamics", Store.eq("id", id, "type", "2"));
	}

	private static boolean ended(Map<String, Object> d) {
		long end = FollowEndpoints.num(d.get("finishTime"));
		return end > 0 && end <= System.currentTimeMillis() / 1000;
	}

	/** A vote with each option's count, the number of voters and the options uid chose. */
	private static Map<String, Object> info(Store st, Map<String, Object> d, String uid) {
		List<Map<String, Object>> votes = st.find("group_votes", Store.eq("dynamicId", d.get("id")));
		List<Map<String, Object>> options = new ArrayList<>();
		List<String> voters = new ArrayList<>(), mine = new ArrayList<>();
		for (Object name : (List<?>) d.get("options")) {
			options.add(ApiServer.map("name", name, "num", "0"));
		}
		for (Map<String, Object> v : votes) {
			Map<String, Object> o = options.get(Integer.parseInt(Store.str(v.get("option"))));
			o.put("num", String.valueOf(FollowEndpoints.num(o.get("num")) + 1));
			if (!voters.contains(Store.str(v.get("userid")))) {
				voters.add(Store.str(v.get("userid")));
			}
			if (uid.equals(Store.str(v.get("userid")))) {
				mine.add(Store.str(v.get("option")));
			}
		}
		Map<String, Object> u = st.get("users", d.get("userid"));
		return ApiServer.map("dynamicId", d.get("id"), "title", d.get("title"), "image", d.get("image"), "voteType", d.get("voteType"),
				"startTime", d.get("startTime"), "finishTime", d.get("finishTime"), "isEnd", ended(d) ? "1" : "0",
				"nickname", u == null ? "" : Store.str(u.get("nickname")), "voteNum", String.valueOf(voters.size()),
				"options", options, "myVote", mine);
	}

	/** A new unpaid order of money (yuan) for uid; the reply carries where the provider reports it paid. */
	private static Map<String, Object> order(ApiServer s, ApiServer.Req r, String uid, String way, String money) {
		int cents;
		try {
			cents = new BigDecimal(money.trim()).movePointRight(2).intValueExact();
		} catch (RuntimeException e) {
			cents = 0;
		}
		if (uid.isEmpty() || cents <= 0) {
			return ApiServer.map("code", "0", "msg", uid.isEmpty() ? "请先登录" : "充值金额有误");
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> o = s.store.add("recharge_orders", ApiServer.map("uid", uid, "way", way, "channel", r.s("channel"),
				"money", cents, "status", "0", "key", key, "time", String.valueOf(System.currentTimeMillis() / 1000)));
		return ApiServer.ok("orderid", o.get("id"), "money", money.trim(), "way", way,
				"notify_url", s.url() + "/pay-notify?orderid=" + o.get("id") + "&key=" + key);
	}
}
