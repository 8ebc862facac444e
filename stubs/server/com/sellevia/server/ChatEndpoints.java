// The chat screen's calls on the local API server (see ApiServer): emotion packages (the user's own list,
// the ones recommended to them, adding one), opening a group red packet and checking whether one may be
// opened, flowers in a group (the price, free flowers and balance; sending them), signing in to a group
// (which gives FREE_FLOWERS free flowers for the day), setting a member's honour title and the streamer
// opening a live video.
//   table emoji_packages: id, smilie_name, smilie_package_name, smilie_url (the zip), smilie_image (thumbnail)
//   table emoji_adds:     userid, smilieId, time: the packages a user added
//   table group_signs:    groupid, userid, day (yyyy-MM-dd), see LiveEndpoints
//   table group_flowers:  fromUser, toUser, groupId, dynamicId, coinNum (flowers), cost (cents), free
//                         (flowers paid with free ones), time; see PostAndFlowerEndpoints
//   table config:         key "flower_price": cents a flower (FLOWER_PRICE when unset)
//   table lives:          see LiveEndpoints; + status ("1" opened by the streamer)
//   (bonus, bonus_gets: see BonusEndpoints; groups, group_users: GroupEndpoints; users.coin: cents)
package com.sellevia.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChatEndpoints {

	static final int FREE_FLOWERS = 3, FLOWER_PRICE = 10;
	/** a group red packet can be opened for a day */
	static final long BONUS_LIFE = 24 * 3600;
	private static final Random random = new Random();

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("emoji-list", r -> ApiServer.ok("list", emojis(st, Users.me(st, r), true)));
		s.on("emoji-my", r -> ApiServer.ok("list", emojis(st, Users.me(st, r), false)));
		s.on("emoji-add", r -> {
			String me = Users.me(st, r);
			synchronized (st) {
				if (st.get("emoji_packages", r.s("smilieId")) == null) {
					return ApiServer.map("code", "0", "msg", "表情包不存在");
				}
				if (st.first("emoji_adds", Store.eq("userid", me, "smilieId", r.s("smilieId"))) == null) {
					st.add("emoji_adds", ApiServer.map("userid", me, "smilieId", r.s("smilieId"), "time", now()));
				}
			}
			return ApiServer.ok();
		});
		s.on("groupbonus-check", r -> {
			Map<String, Object> b = st.get("bonus", r.s("bonusId"));
			Map<String, Object> no = b == null ? ApiServer.map("code", "0", "msg", "红包不存在") : refuse(st, b, Users.me(st, r));
			return no != null ? no : ApiServer.ok("sort", "", "coinNum", Store.str(b.get("coinNum")));
		});
		s.on("groupbonus-get", r -> {
			synchronized (st) {
				return take(st, r, Users.me(st, r));
			}
		});
		s.on("groupflower-show", r -> {
			String me = Users.me(st, r);
			Map<String, Object> u = st.get("users", me);
			return ApiServer.ok("list", ApiServer.map("price", String.valueOf(price(st)), "freeNum", String.valueOf(freeLeft(st, r.s("groupId"), me)),
					"remain", String.valueOf(u == null ? 0 : FollowEndpoints.num(u.get("coin"))), "isSign", signed(st, r.s("groupId"), me) ? "1" : "0"));
		});
		// coinNum: how many flowers; free ones go first, the rest cost price cents each
		s.on("groupflower-submit", r -> {
			String me = Users.me(st, r), gid = r.s("groupId"), to = r.s("toUser");
			int count = r.i("coinNum", 0);
			if (count <= 0 || to.isEmpty() || GroupEndpoints.member(st, gid, to) == null) {
				return ApiServer.map("code", "0", "msg", count <= 0 ? "花的数量不对" : "对方不在群中");
			}
			synchronized (st) {
				int free = Math.min(count, freeLeft(st, gid, me)), cost = (count - free) * price(st);
				Map<String, Object> u = st.get("users", me);
				int balance = u == null ? 0 : FollowEndpoints.num(u.get("coin"));
				if (balance < cost) {
					return ApiServer.map("code", "105", "msg", "余额不足");
				}
				st.set("users", Store.eq("id", me), ApiServer.map("coin", balance - cost));
				st.add("group_flowers", ApiServer.map("fromUser", me, "toUser", to, "groupId", gid, "dynamicId", "0", "coinNum", count,
						"cost", cost, "free", free, "day", LocalDate.now().toString(), "time", now()));
				Map<String, Object> toUser = st.get("users", to);
				return ApiServer.ok("list", ApiServer.map("cionNum", String.valueOf(count), "fromNickname", u == null ? "" : Store.str(u.get("nickname")),
						"toNickname", toUser == null ? "" : Store.str(toUser.get("nickname")), "toUser", to,
						"flowerType", count >= 999 ? "4" : count >= 99 ? "3" : count >= 9 ? "2" : "1", "dynamicId", "0"));
			}
		});
		s.on("group-sign", r -> {
			String me = Users.me(st, r), gid = r.s("groupid");
			if (GroupEndpoints.member(st, gid, me) == null) {
				return ApiServer.map("code", "0", "msg", "你不在群中");
			}
			synchronized (st) {
				if (signed(st, gid, me)) {
					return ApiServer.map("code", "2", "msg", "今日已签到");
				}
				st.add("group_signs", ApiServer.map("groupid", gid, "userid", me, "day", LocalDate.now().toString()));
			}
			return ApiServer.map("code", "1", "msg", "签到成功，获得" + FREE_FLOWERS + "朵免费花");
		});
		s.on("group-honour_set", r -> {
			String gid = r.s("groupid"), denied = GroupEndpoints.checkAdmin(st, gid, Users.me(st, r));
			if (denied == null && GroupEndpoints.member(st, gid, r.s("to_userid")) == null) {
				denied = "该用户不在群中";
			}
			if (denied != null) {
				return ApiServer.map("code", "0", "msg", denied);
			}
			st.set("group_users", Store.eq("groupid", gid, "userid", r.s("to_userid")), ApiServer.map("honour", r.s("honour")));
			return ApiServer.ok();
		});
		s.on("live-open", r -> {
			Map<String, Object> live = st.get("lives", r.s("id"));
			if (live == null || !Users.me(st, r).equals(Store.str(live.get("userid")))) {
				return ApiServer.map("code", "0", "msg", live == null ? "直播不存在" : "只有主播能开启直播");
			}
			st.set("lives", Store.eq("id", live.get("id")), ApiServer.map("status", "1"));
			return ApiServer.ok();
		});
	}

	/** the packages the user added (mine), or the ones they did not add yet */
	private static List<Map<String, Object>> emojis(Store st, String me, boolean mine) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : st.find("emoji_packages", null)) {
			if ((st.first("emoji_adds", Store.eq("userid", me, "smilieId", p.get("id"))) != null) == mine) {
				out.add(ApiServer.map("id", p.get("id"), "smilie_name", Store.str(p.get("smilie_name")), "smilie_package_name",
						Store.str(p.get("smilie_package_name")), "smilie_url", Store.str(p.get("smilie_url")), "smilie_image", Store.str(p.get("smilie_image"))));
			}
		}
		return out;
	}

	/**
	 * Why uid may not open group packet b, or null: "0" not a group packet or not a member, "103" the member's level
	 * is below the packet's sort, "105" already opened (with coinNum), "104" none left (expired "1" after BONUS_LIFE).
	 */
	static Map<String, Object> refuse(Store st, Map<String, Object> b, String uid) {
		Map<String, Object> m = "group".equals(b.get("kind")) ? GroupEndpoints.member(st, b.get("to"), uid) : null;
		if (m == null) {
			return ApiServer.map("code", "0", "msg", "这个红包不是给你的");
		}
		Map<String, Object> got = st.first("bonus_gets", Store.eq("bonusId", b.get("id"), "userid", uid));
		if (got != null) {
			return ApiServer.map("code", "105", "msg", "你已经领过这个红包了", "coinNum", Store.str(got.get("coinNum")));
		}
		if (st.count("bonus_gets", Store.eq("bonusId", b.get("id"))) >= FollowEndpoints.num(b.get("num"))) {
			return ApiServer.map("code", "104", "msg", "红包已被抢完", "expired", "0");
		}
		if (now() - FollowEndpoints.num(b.get("time")) > BONUS_LIFE) {
			return ApiServer.map("code", "104", "msg", "该红包已超过24小时，已过期", "expired", "1");
		}
		int sort = FollowEndpoints.num(b.get("sort"));
		if (sort > 0 && FollowEndpoints.num(m.get("user_level_rank")) < sort) {
			return ApiServer.map("code", "103", "msg", "群等级达到" + sort + "级才能领取", "sort", String.valueOf(sort));
		}
		return null;
	}

	/** uid opens the group packet bonusId (command and question packets need bonus_answer): a share of what is left. */
	private static Map<String, Object> take(Store st, ApiServer.Req r, String uid) {
		Map<String, Object> b = st.get("bonus", r.s("bonusId"));
		Map<String, Object> no = b == null ? ApiServer.map("code", "0", "msg", "红包不存在") : refuse(st, b, uid);
		if (no != null) {
			return no;
		}
		String type = Store.str(b.get("type"));
		if (("4".equals(type) || "5".equals(type)) && !r.s("bonus_answer").equals(Store.str(b.get("answer")))) {
			return ApiServer.map("code", "107", "msg", "4".equals(type) ? "口令不对" : "答案不对", "sort", Store.str(b.get("sort")));
		}
		List<Map<String, Object>> gets = st.find("bonus_gets", Store.eq("bonusId", b.get("id")));
		int left = FollowEndpoints.num(b.get("coinNum")), shares = FollowEndpoints.num(b.get("num")) - gets.size();
		for (Map<String, Object> g : gets) {
			left -= FollowEndpoints.num(g.get("coinNum"));
		}
		// the last share takes what is left; random shares ("2") leave at least 1 for each share after this one
		int share = shares == 1 ? left : "2".equals(type) ? 1 + random.nextInt(left - shares + 1) : left / shares;
		long t = now();
		st.add("bonus_gets", ApiServer.map("bonusId", b.get("id"), "userid", uid, "coinNum", share, "time", t));
		Map<String, Object> u = st.get("users", uid), from = st.get("users", b.get("userid"));
		if (u == null) {
			st.add("users", ApiServer.map("id", uid, "coin", share));
		} else {
			st.set("users", Store.eq("id", uid), ApiServer.map("coin", FollowEndpoints.num(u.get("coin")) + share));
		}
		boolean last = shares == 1;
		return ApiServer.ok("coinNum", String.valueOf(share), "bonusId", Store.str(b.get("id")), "type", type,
				"fromUser", Store.str(b.get("userid")), "nickname", from == null ? "" : Store.str(from.get("nickname")),
				"logo", from == null ? "" : Store.str(from.get("logo")), "orderMessage", Store.str("4".equals(type) ? b.get("answer") : b.get("question")),
				"lastBonus", last ? "1" : "0", "lastTime", last ? String.valueOf(t - FollowEndpoints.num(b.get("time"))) : "");
	}

	private static int price(Store st) {
		Map<String, Object> c = st.first("config", Store.eq("key", "flower_price"));
		return c == null ? FLOWER_PRICE : FollowEndpoints.num(c.get("value"));
	}

	/** free flowers uid has left today in the group: FREE_FLOWERS once signed in, less those sent */
	private static int freeLeft(Store st, String gid, String uid) {
		if (!signed(st, gid, uid)) {
			return 0;
		}
		int used = 0;
		for (Map<String, Object> f : st.find("group_flowers", Store.eq("groupId", gid, "fromUser", uid, "day", LocalDate.now().toString()))) {
			used += FollowEndpoints.num(f.get("free"));
		}
		return Math.max(0, FREE_FLOWERS - used);
	}

	private static boolean signed(Store st, String gid, String uid) {
		return st.first("group_signs", Store.eq("groupid", gid, "userid", uid, "day", LocalDate.now().toString())) != null;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
