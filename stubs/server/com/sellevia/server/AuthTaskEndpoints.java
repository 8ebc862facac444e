// Authentication, comments and replies, post slots, books and tasks on the local API server (see ApiServer).
// Authentication: a user applies as author (author-edit: pen name, QQ and the pictures) or editor
// (editor-edit); the application is kept on the user row as authorInfo / editorInfo with status "1"
// (under review); a pen name is taken when another user's application uses it. The audit and degree
// pages are HTML, or a JSON error when the user has no application.
// Posts (posts-add and posts-tag: HireEndpoints): posts-add_posts stores a comment, posts-add_replay_posts
// a reply to a comment; the users a reply may @ are the comment's author and its repliers. Buying post
// slots (posts-buyNum) costs 0.1 yuan each.
// Tasks: tasksnew-add posts a task, paid from the coin balance (cash) or from the user's one-time task
// fund (tasksactive-discount), or by added chapters; tasksnew-receive (HireEndpoints) takes one share.
//   table users:         authorInfo {penname, contact, id_card_pic, sign_pic, file_income_pic, status,
//                        level}, editorInfo {penname, job_title, company, work_year_time, chengjiu,
//                        rec_pic, status}, qq, coin (cents), posts_bought (post slots bought and not used)
//   table config:        key, value: contract_prove, income_prove, contract_prove_ext, income_prove_ext
//                        (ver-getparams), task_fund (yuan, every user's one-time fund), posts_free (free
//                        posts of each type), task_ad_image, task_ad_link
//   table post_comments: postsId, userid, touserid, text, image, small_image, time, repCount
//   table post_replies:  commentId, userid, touserid, text, time
//   table author_levels: level, desc (the rating rules page)
//   table tasks:         userid, task_type ("0" book, "1" article), share_type ("0" moments, "1" QQ zone,
//                        "2" both), pay_type ("0" cash, "1" chapters), sku_price (yuan), total_num,
//                        remaining_num, chapter, bookid, title, pic, author, url, article_title, content,
//                        video, funded ("1" paid by the task fund), status ("0" open, "1" ended), created_at
//   table task_joins:    tid, userid (see HireEndpoints)
//   (posts: PostAndFlowerEndpoints; books: ProfileEndpoints)
package com.sellevia.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AuthTaskEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		// authentication
		s.on("author-check_penname", r -> penname(st, r));
		s.on("editor-check_penname", r -> penname(st, r));
		s.on("author-edit", r -> apply(s, r, "authorInfo"));
		s.on("editor-edit", r -> apply(s, r, "editorInfo"));
		s.on("ver-getparams", r -> {
			Map<String, Object> out = ApiServer.ok();
			for (String k : new String[] {"contract_prove", "income_prove", "contract_prove_ext", "income_prove_ext"}) {
				out.put(k, config(st, k, ""));
			}
			return out;
		});
		s.on("author-audit", r -> audit(st, r, "authorInfo", "作家认证"));
		s.on("editor-audit", r -> audit(st, r, "editorInfo", "编辑认证"));
		s.on("author-degree", r -> audit(st, r, "authorInfo", "作家等级"));
		s.on("editor-write", r -> audit(st, r, "authorInfo", "写手认证"));
		s.on("editor-trade", r -> audit(st, r, "editorInfo", "从业认证"));
		s.on("author-rating", r -> {
			StringBuilder b = new StringBuilder("<html><body><h3>作家星级评定</h3><ol>");
			for (Map<String, Object> l : Store.sort(st.find("author_levels", null), "level", false)) {
				b.append("<li>").append(html(l.get("level"))).append("星：").append(html(l.get("desc"))).append("</li>");
			}
			return b.append("</ol></body></html>").toString();
		});
		// posts
		s.on("posts-add_posts", r -> {
			String uid = Users.me(st, r);
			Map<String, Object> p = st.get("posts", r.s("id"));
			if (uid.isEmpty() || p == null || r.s("text").trim().isEmpty()) {
				return fail(uid.isEmpty() ? "请先登录" : p == null ? "帖子不存在" : "内容为空");
			}
			String image = r.files.isEmpty() ? "" : s.save(r.files.values().iterator().next());
			Map<String, Object> c = st.add("post_comments", ApiServer.map("postsId", p.get("id"), "userid", uid,
					"touserid", r.s("touserid"), "text", r.s("text"), "image", image, "small_image", image, "time", now(), "repCount", "0"));
			st.set("posts", Store.eq("id", p.get("id")), ApiServer.map("commentNum",
					String.valueOf(st.count("post_comments", Store.eq("postsId", p.get("id"))))));
			return ApiServer.ok("id", c.get("id"));
		});
		s.on("posts-add_replay_posts", r -> {
			String uid = Users.me(st, r);
			Map<String, Object> c = st.get("post_comments", r.s("id"));
			if (uid.isEmpty() || c == null || r.s("text").trim().isEmpty()) {
				return fail(uid.isEmpty() ? "请先登录" : c == null ? "评论不存在" : "内容为空");
			}
			Map<String, Object> rep = st.add("post_replies", ApiServer.map("commentId", c.get("id"), "userid", uid,
					"touserid", r.s("touserid"), "text", r.s("text"), "time", now()));
			st.set("post_comments", Store.eq("id", c.get("id")), ApiServer.map("repCount",
					String.valueOf(st.count("post_replies", Store.eq("commentId", c.get("id"))))));
			return ApiServer.ok("id", rep.get("id"));
		});
		// postsid: a comment; its author and repliers, without the caller
		s.on("easemob-invitation_user_list", r -> {
			Map<String, Object> c = st.get("post_comments", r.s("postsid"));
			if (c == null) {
				return fail("评论不存在");
			}
			List<String> ids = new ArrayList<>();
			ids.add(Store.str(c.get("userid")));
			ids.addAll(FollowEndpoints.ids(st.find("post_replies", Store.eq("commentId", c.get("id"))), "userid"));
			String me = Users.me(st, r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (String id : new java.util.LinkedHashSet<>(ids)) {
				Map<String, Object> u = st.get("users", id);
				if (!id.equals(me) && u != null) {
					list.add(ApiServer.map("userid", id, "nickname", u.get("nickname")));
				}
			}
			return ApiServer.ok("list", list);
		});
		// type: 4 hire, 3 draft
		s.on("posts-remain", r -> {
			Map<String, Object> u = st.get("users", Users.me(st, r));
			if (u == null) {
				return fail("请先登录");
			}
			int used = st.count("posts", Store.eq("userid", u.get("id"), "type", r.s("type")));
			return ApiServer.ok("data", ApiServer.map("remain_num", String.valueOf(FollowEndpoints.num(u.get("posts_bought"))),
					"free", String.valueOf(Math.max(0, FollowEndpoints.num(config(st, "posts_free", "0")) - used))));
		});
		s.on("posts-buyNum", r -> {
			synchronized (st) {
				Map<String, Object> u = st.get("users", Users.me(st, r));
				int num = r.i("num", 0), cost = num * 10;
				if (u == null || num <= 0 || FollowEndpoints.num(u.get("coin")) < cost) {
					return fail(u == null ? "请先登录" : num <= 0 ? "购买数量有误" : "余额不足");
				}
				st.set("users", Store.eq("id", u.get("id")), ApiServer.map("coin", FollowEndpoints.num(u.get("coin")) - cost,
						"posts_bought", String.valueOf(FollowEndpoints.num(u.get("posts_bought")) + num)));
				return ApiServer.ok();
			}
		});
		// books
		s.on("user-getbookinfo", r -> {
			Map<String, Object> b = st.get("books", r.s("id"));
			if (b == null) {
				return fail("作品不存在");
			}
			String click = String.valueOf(FollowEndpoints.num(b.get("click")) + 1);
			st.set("books", Store.eq("id", b.get("id")), ApiServer.map("click", click));
			Map<String, Object> u = st.get("users", b.get("userid"));
			Object pen = u == null || !(u.get("authorInfo") instanceof Map) ? null : ((Map<?, ?>) u.get("authorInfo")).get("penname");
			return ApiServer.ok("bookinfo", ApiServer.map("bookid", b.get("id"), "userid", b.get("userid"), "title", b.get("title"),
					"author", pen != null ? pen : u == null ? "" : Store.str(u.get("nickname")), "pic", b.get("pic"), "url", b.get("url"),
					"theme", b.get("theme"), "sign_site", b.get("sign_site"), "click", click));
		});
		// tasks
		s.on("tasksactive-discount", r -> ApiServer.ok("data", fund(st, Users.me(st, r))));
		s.on("tasksnew-add", r -> {
			synchronized (st) {
				return addTask(st, r);
			}
		});
		// share_type 0 lists the moments tasks, 1 the QQ zone ones (both lists hold the tasks of either)
		s.on("tasksnew-homes", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : st.find("tasks", null)) {
				if (t.get("share_type").equals(r.s("share_type")) || "2".equals(t.get("share_type"))) {
					l.add(t);
				}
			}
			Map<String, Object> out = tasks(st, l, Users.me(st, r), r.i("p", 1));
			out.put("ad_image", config(st, "task_ad_image", ""));
			out.put("link_target", config(st, "task_ad_link", ""));
			return out;
		});
		// the tasks the user posted or took
		s.on("tasksnew-mytask", r -> {
			String me = Users.me(st, r);
			List<String> taken = FollowEndpoints.ids(st.find("task_joins", Store.eq("userid", me)), "tid");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : st.find("tasks", null)) {
				if (me.equals(t.get("userid")) || taken.contains(Store.str(t.get("id")))) {
					l.add(t);
				}
			}
			return tasks(st, l, me, r.i("p", 1));
		});
		s.on("tasks-detail", r -> {
			Map<String, Object> t = st.get("tasks", r.s("tid"));
			if (t == null) {
				return "<html><body>任务不存在</body></html>";
			}
			StringBuilder b = new StringBuilder("<html><body><h3>").append(html(t.get("article_title"))).append("</h3>");
			for (String part : Store.str(t.get("content")).split("\\|-\\|")) {
				b.append(part.matches("<img src=\".*\"/>") ? "<img src=\"" + html(part.substring(10, part.length() - 3)) + "\"/>" : "<p>" + html(part) + "</p>");
			}
			if (!Store.str(t.get("video")).isEmpty()) {
				b.append("<p>视频：").append(html(t.get("video"))).append("</p>");
			}
			return b.append("<p>《").append(html(t.get("title"))).append("》 ").append(html(t.get("author"))).append("</p><p>")
					.append("0".equals(t.get("pay_type")) ? html(t.get("sku_price")) + "元/次" : html(t.get("chapter")) + "章/共加更")
					.append("，剩余").append(html(t.get("remaining_num"))).append("次</p></body></html>").toString();
		});
	}

	private static Map<String, Object> fail(String msg) {
		return ApiServer.map("code", "0", "msg", msg);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String config(Store st, String key, String def) {
		Map<String, Object> c = st.first("config", Store.eq("key", key));
		return c == null ? def : Store.str(c.get("value"));
	}

	private static int cents(String yuan) {
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** code "1" when no other user's author or editor application uses the pen name. */
	private static Map<String, Object> penname(Store st, ApiServer.Req r) {
		String me = Users.me(st, r), name = r.s("penname").trim();
		for (Map<String, Object> u : st.find("users", null)) {
			for (String kind : new String[] {"authorInfo", "editorInfo"}) {
				if (!me.equals(Store.str(u.get("id"))) && u.get(kind) instanceof Map && name.equals(((Map<?, ?>) u.get(kind)).get("penname"))) {
					return fail("笔名已经存在");
				}
			}
		}
		return name.isEmpty() ? fail("笔名不能为空") : ApiServer.ok();
	}

	/** An author or editor application: kept on the user as kind, under review. */
	private static Map<String, Object> apply(ApiServer s, ApiServer.Req r, String kind) {
		Store st = s.store;
		Map<String, Object> taken = penname(st, r), u = st.get("users", Users.me(st, r));
		if (u == null || !"1".equals(taken.get("code")) || r.s("qq").trim().isEmpty()) {
			return u == null ? fail("请先登录") : !"1".equals(taken.get("code")) ? taken : fail("QQ不能为空");
		}
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("penname", r.s("penname").trim());
		info.put("status", "1");
		if (kind.equals("authorInfo")) {
			if (!r.files.containsKey("files_id_card_pic")) {
				return fail("请上传身份证照片");
			}
			info.put("contact", r.s("qq"));
			for (String f : new String[] {"id_card_pic", "sign_pic", "income_pic"}) {
				ApiServer.Upload up = r.files.get("files_" + f);
				info.put(f.equals("income_pic") ? "file_income_pic" : f, up == null ? "" : s.save(up));
			}
			// without a contract a writer (1 star), with a contract and no income proof 2 stars; else rated in the audit
			info.put("level", Store.str(info.get("sign_pic")).isEmpty() ? "1" : Store.str(info.get("file_income_pic")).isEmpty() ? "2" : "0");
		} else {
			if (r.s("work_year_time").isEmpty() || r.s("company").isEmpty() || r.s("job_title").isEmpty()) {
				return fail("请填写完整的从业信息");
			}
			info.putAll(r.pick("job_title", "company", "work_year_time", "chengjiu"));
			ApiServer.Upload up = r.files.get("files_rec_pic");
			info.put("rec_pic", up == null ? "" : s.save(up));
		}
		st.set("users", Store.eq("id", u.get("id")), ApiServer.map(kind, info, "qq", r.s("qq")));
		return ApiServer.ok();
	}

	/** The page of the user's application of kind, or a JSON error when there is none. */
	private static Object audit(Store st, ApiServer.Req r, String kind, String title) {
		Map<String, Object> u = st.get("users", Users.me(st, r));
		Object info = u == null ? null : u.get(kind);
		if (!(info instanceof Map)) {
			return fail("您还没有提交认证");
		}
		Map<?, ?> m = (Map<?, ?>) info;
		String status = Store.str(m.get("status"));
		StringBuilder b = new StringBuilder("<html><body><h3>").append(title).append("</h3><p>笔名：").append(html(m.get("penname")))
				.append("</p><p>").append("1".equals(status) ? "审核中" : "2".equals(status) ? "认证成功" : "认证失败").append("</p>");
		if (m.get("level") != null && !"0".equals(m.get("level"))) {
			b.append("<p>等级：").append("★★★★★★".substring(0, Math.min(6, Math.max(0, FollowEndpoints.num(m.get("level")))))).append("</p>");
		}
		if (m.get("company") != null) {
			b.append("<p>").append(html(m.get("company"))).append(" ").append(html(m.get("job_title"))).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	/** The user's task fund (yuan): the configured fund until a task has used it, else "0". */
	private static String fund(Store st, String uid) {
		String f = config(st, "task_fund", "0");
		return uid.isEmpty() || cents(f) <= 0 || st.count("tasks", Store.eq("userid", uid, "funded", "1")) > 0 ? "0" : f;
	}

	private static Map<String, Object> addTask(Store st, ApiServer.Req r) {
		String uid = Users.me(st, r), payType = r.s("pay_type");
		Map<String, Object> u = uid.isEmpty() ? null : ProfileEndpoints.user(st, uid);
		int num = r.i("total_num", 0), price = cents(r.s("sku_price")), cost = price * num;
		boolean funded = "0".equals(payType) && !"0".equals(fund(st, uid));
		String fail = u == null ? "请先登录" : !r.s("task_type").matches("[01]") || !r.s("share_type").matches("[012]") ? "任务类型有误"
				: r.s("bookid").isEmpty() ? "请选择作品" : num < 50 ? "发布次数不能低于50次"
				: "1".equals(payType) ? (r.i("chapter", 0) <= 0 ? "请填写加更章节" : null)
				: !"0".equals(payType) ? "请选择支付方式" : funded ? null : price <= 0 ? "赏金有误"
				: FollowEndpoints.num(u.get("coin")) < cost ? "余额不足" : null;
		if (fail != null) {
			return fail(fail);
		}
		if (funded) { // the fund pays for 200 shares
			num = 200;
			price = cents(fund(st, uid)) / num;
		} else if ("0".equals(payType)) {
			st.set("users", Store.eq("id", uid), ApiServer.map("coin", FollowEndpoints.num(u.get("coin")) - cost));
		}
		Map<String, Object> t = st.add("tasks", ApiServer.map("userid", uid, "task_type", r.s("task_type"), "share_type", r.s("share_type"),
				"pay_type", payType, "sku_price", "0".equals(payType) ? new BigDecimal(price).movePointLeft(2).stripTrailingZeros().toPlainString() : "0",
				"total_num", String.valueOf(num), "remaining_num", String.valueOf(num), "chapter", "1".equals(payType) ? r.s("chapter") : "0",
				"bookid", r.s("bookid"), "title", r.s("title"), "pic", r.s("pic"), "author", r.s("author"), "url", r.s("url"),
				"article_title", r.s("article_title"), "content", r.s("content"), "video", r.s("video"), "funded", funded ? "1" : "0",
				"status", "0", "created_at", now()));
		return ApiServer.ok("id", t.get("id"));
	}

	/** Page p (10 a page, newest first) of the tasks as the lists show them to uid; code "0" when empty. */
	private static Map<String, Object> tasks(Store st, List<Map<String, Object>> all, String uid, int p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : Store.page(Store.sort(all, "id", true), p, 10)) {
			Map<String, Object> row = new LinkedHashMap<>(t);
			int total = Math.max(1, FollowEndpoints.num(t.get("total_num"))), left = FollowEndpoints.num(t.get("remaining_num"));
			int joins = st.count("task_joins", Store.eq("tid", t.get("id"), "userid", uid));
			row.put("join", joins == 0 ? "0" : "1");
			row.put("percen", new BigDecimal(total - left).divide(new BigDecimal(total), 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString());
			row.put("remaining_price", new BigDecimal(Store.str(t.get("sku_price"))).multiply(new BigDecimal(left)).toPlainString());
			row.put("income", new BigDecimal(Store.str(t.get("sku_price"))).multiply(new BigDecimal(joins)).toPlainString());
			row.put("desc", t.get("article_title"));
			out.add(row);
		}
		return out.isEmpty() ? ApiServer.map("code", "0", "msg", "暂无任务", "data", out) : ApiServer.ok("data", out);
	}
}
