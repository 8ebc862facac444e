// Hire (招聘) and draft (约稿) notices, editors, a user's home page data and the web pages' calls on the
// local API server (see ApiServer). A notice is a posts row (see PostAndFlowerEndpoints) of type "4" (hire) or
// "3" (draft) made by posts-add; posts-job_list and posts-buy_book list them, newest first, with their
// authors; posts-get without an id answers the caller's latest notice of a type (PostAndFlowerEndpoints).
//   table posts:         + appid, tag ("招聘"/"约稿"), qq, email, tag_job (JSON text of the jobs), tag_sign,
//                        tag_sort, tag_price, tag_boon (JSON texts of the chosen tags), tagList (the
//                        chosen tags' names), sync_type1..3
//   table post_tags:     list (the posts-tag reply key: "tagJobList", or "tagBuyList.sign" for a key of an
//                        object), tag; shown in id order
//   table books:         see ProfileEndpoints (a user home page's bookList)
//   table users:         see FollowEndpoints; also userType ("2" author, "3" editor), isCheck ("1"
//                        certified), jobTitle, company, companyLogo, workTime, penname, qq, email,
//                        recPic, editorInfo (map), authorInfo (map), medal (list)
//   table novel_websites: web_name, web_logo, url, name
//   table group_kills:   groupid, userid (users a group's admins put on its black list)
//   table lives:         userid (who runs the live video), title, ...
//   table share_oks:     uid, day (yyyy-MM-dd): a share that earned the day's 2 yuan withdrawal chance
//   table tasks:         id, status ("0" open), share_type, remaining_num (takers left; "" = no limit)
//   table task_joins:    tid, userid, share_type, time (seconds)
package com.sellevia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HireEndpoints {

	private static final String[] USER_KEYS = { "nickname", "userType", "isCheck", "authorLevel", "honour", "sex", "age", "city",
			"area", "penname", "jobTitle", "company", "companyLogo", "workTime", "isLive", "isWrite", "qq", "email", "tel", "contact",
			"easemobGroupId", "recDesc", "recTitle", "wiki" };

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("posts-tag", r -> {
			Map<String, Object> out = ApiServer.ok();
			for (Map<String, Object> t : st.find("post_tags", null)) {
				String[] key = Store.str(t.get("list")).split("\\.", 2);
				if (key.length == 1) {
					list(out, key[0]).add(t.get("tag"));
				} else {
					@SuppressWarnings("unchecked")
					Map<String, Object> obj = (Map<String, Object>) out.computeIfAbsent(key[0], k -> new LinkedHashMap<>());
					list(obj, key[1]).add(t.get("tag"));
				}
			}
			return out;
		});
		s.on("posts-add", r -> {
			String me = Users.me(st, r);
			if (me.isEmpty() || st.get("users", me) == null) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			Map<String, Object> row = r.pick("appid", "title", "type", "tag", "qq", "email", "feedType", "tag_job", "tag_sign", "tag_sort",
					"tag_price", "tag_boon", "easemob_group_id", "sync_type1", "sync_type2", "sync_type3");
			row.put("userid", me);
			row.put("desc", r.s("text"));
			row.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			List<String> pics = new ArrayList<>();
			for (JsonElement e : array(r.s("old_pic"))) {
				pics.add(e.getAsString());
			}
			for (ApiServer.Upload u : r.files.values()) {
				pics.add(s.save(u));
			}
			row.put("pic", pics);
			List<String> tags = new ArrayList<>();
			for (JsonElement e : array(r.s("tag_job"))) {
				tags.add(e.getAsJsonObject().get("title").getAsString());
			}
			for (String k : new String[] { "tag_sign", "tag_sort", "tag_price", "tag_boon" }) {
				for (JsonElement e : array(r.s(k))) {
					tags.add(e.getAsJsonObject().get("tag").getAsString());
				}
			}
			row.put("tagList", tags);
			return ApiServer.ok("id", st.add("posts", row).get("id"));
		});
		s.on("posts-job_list", r -> ApiServer.ok("postsList", notices(st, Users.me(st, r), "4")));
		s.on("posts-buy_book", r -> ApiServer.ok("postsList", notices(st, Users.me(st, r), "3")));
		s.on("user-other_main_page_info", r -> {
			if (st.get("users", r.s("touser")) == null) {
				return ApiServer.map("code", "0", "msg", "用户不存在");
			}
			return ApiServer.ok("userInfo", userInfo(st, Users.me(st, r), r.s("touser")));
		});
		// certified editors; is_all=1 all of them, else a page of 20
		s.on("find-editor", r -> {
			String me = Users.me(st, r);
			List<Map<String, Object>> eds = st.find("users", Store.eq("userType", "3", "isCheck", "1"));
			if (!"1".equals(r.s("is_all"))) {
				eds = Store.page(eds, r.i("page", 1), 20);
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> u : eds) {
				out.add(ApiServer.map("recPic", Store.str(u.get("recPic")), "editorInfo", userInfo(st, me, Store.str(u.get("id")))));
			}
			return ApiServer.ok("editorList", out);
		});
		s.on("novelwebsite-getlist", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> w : st.find("novel_websites", null)) {
				Map<String, Object> m = new LinkedHashMap<>(w);
				m.put("web_id", w.get("id"));
				out.add(m);
			}
			return ApiServer.ok("web_list", out);
		});
		s.on("group-check", r -> {
			Map<String, Object> g = st.first("groups", Store.eq("groupid", r.s("groupid")));
			if (g == null) {
				return ApiServer.map("code", "0", "msg", "群不存在");
			}
			String me = Users.me(st, r);
			return ApiServer.ok("isGroupUser", GroupEndpoints.member(st, g.get("groupid"), me) != null ? "1" : "0",
					"isKill", st.count("group_kills", Store.eq("groupid", g.get("groupid"), "userid", me)) > 0 ? "1" : "0",
					"joinType", Store.str(g.get("joinType")).isEmpty() ? "0" : Store.str(g.get("joinType")));
		});
		s.on("live-del", r -> {
			Map<String, Object> live = st.get("lives", r.s("id"));
			if (live == null) {
				return ApiServer.map("code", "0", "msg", "直播不存在");
			}
			if (!Users.me(st, r).equals(Store.str(live.get("userid")))) {
				return ApiServer.map("code", "0", "msg", "只能删除自己的直播");
			}
			st.del("lives", Store.eq("id", live.get("id")));
			return ApiServer.ok();
		});
		// the first share of a day earns a 2 yuan withdrawal chance
		s.on("share-ok", r -> {
			String me = Users.me(st, r), day = LocalDate.now().toString();
			if (me.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			if (st.count("share_oks", Store.eq("uid", me, "day", day)) > 0) {
				return ApiServer.map("code", "0", "msg", "今天的提现机会已领取");
			}
			st.add("share_oks", ApiServer.map("uid", me, "day", day));
			return ApiServer.ok("msg", "今天已获得1次2元提现机会，快去提现吧");
		});
		s.on("tasksnew-receive", r -> {
			String me = Users.me(st, r);
			Map<String, Object> t = st.get("tasks", r.s("tid"));
			if (me.isEmpty() || st.get("users", me) == null) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			if (t == null || !"0".equals(Store.str(t.get("status")))) {
				return ApiServer.map("code", "0", "msg", t == null ? "任务不存在" : "任务已结束");
			}
			if (st.count("task_joins", Store.eq("tid", t.get("id"), "userid", me)) > 0) {
				return ApiServer.map("code", "0", "msg", "已领取过该任务");
			}
			String left = Store.str(t.get("remaining_num"));
			if (!left.isEmpty() && FollowEndpoints.num(left) <= 0) {
				return ApiServer.map("code", "0", "msg", "任务名额已满");
			}
			if (!left.isEmpty()) {
				st.set("tasks", Store.eq("id", t.get("id")), ApiServer.map("remaining_num", String.valueOf(FollowEndpoints.num(left) - 1)));
			}
			st.add("task_joins", ApiServer.map("tid", t.get("id"), "userid", me, "share_type", r.s("share_type"),
					"time", String.valueOf(System.currentTimeMillis() / 1000)));
			return ApiServer.ok();
		});
	}

	/** A user in the shape of the app's UserBean, seen by me: counts and the follow flag computed. */
	static Map<String, Object> userInfo(Store st, String me, String uid) {
		Map<String, Object> u = st.get("users", uid);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", uid);
		for (String k : USER_KEYS) {
			m.put(k, u == null ? "" : Store.str(u.get(k)));
		}
		m.put("userLogo", u == null ? "" : Store.str(u.get("logo")));
		// the profile editor (user-update_info) stores desc and home_city / home_area
		m.put("desc", u == null ? "" : Store.str(u.get(u.get("desc") != null ? "desc" : "sign")));
		if (u != null && u.get("home_city") != null) {
			m.put("city", Store.str(u.get("home_city")));
			m.put("area", Store.str(u.get("home_area")));
		}
		for (String k : new String[] { "editorInfo", "authorInfo", "medal" }) {
			if (u != null && u.get(k) != null) {
				m.put(k, u.get(k));
			}
		}
		m.put("isFollow", st.count("follows", Store.eq("userid", me, "touserid", uid)) > 0 ? "1" : "0");
		m.put("fansNum", String.valueOf(st.count("follows", Store.eq("touserid", uid))));
		m.put("followNum", String.valueOf(st.count("follows", Store.eq("userid", uid))));
		m.put("feedNum", String.valueOf(st.count("posts", Store.eq("userid", uid))));
		List<Map<String, Object>> books = new ArrayList<>();
		for (Map<String, Object> b : st.find("books", Store.eq("userid", uid))) {
			Map<String, Object> book = new LinkedHashMap<>(b);
			book.put("bookid", b.get("id"));
			books.add(book);
		}
		m.put("bookList", books);
		return m;
	}

	/** The notices of a type, newest first, each with its author. */
	static List<Map<String, Object>> notices(Store st, String me, String type) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : Store.sort(st.find("posts", Store.eq("type", type)), "time", true)) {
			out.add(withAuthor(st, me, p));
		}
		return out;
	}

	/** A copy of a posts row with its author (userInfo) and the lists the app reads never null. */
	static Map<String, Object> withAuthor(Store st, String me, Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>(p);
		m.putIfAbsent("pic", new ArrayList<>());
		m.putIfAbsent("tagList", new ArrayList<>());
		m.put("userInfo", userInfo(st, me, Store.str(p.get("userid"))));
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> m, String key) {
		return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<>());
	}

	private static Iterable<JsonElement> array(String json) {
		return json.trim().startsWith("[") ? JsonParser.parseString(json).getAsJsonArray() : new ArrayList<>();
	}
}
