// Accounts and the start-up calls of the local API server (see ApiServer). Every way in (login-login with
// a user name and password, login-reg, login-quick_reg for a guest, login-physical_login for the
// device's own account) gives the user a new token and makes it the session's signed-in user; the
// reply is the user (User: userid, token, username, nickname, logo, ...). Passwords are kept as the app
// sends them: the md5 of the password (login-login, user-ch_passwd; login-reg's passwdhash is that too).
// Start-up: install and start statistics are kept, the newest client notice and the ads are answered
// (an ad's opening is counted), book-up_info answers the stored state of the books asked for.
//   table users:     + username, passwdhash, tel, imei, mac_address, srcid (see FollowEndpoints)
//   table session:   uid (the signed-in user)
//   table installs:  uid, title, body, contact, otherinfo, versioncode, apptype, clienttype, articleid
//   table starts:    the parameters of a stat-start call (imei, model, versioncode, uid, ...)
//   table feedbacks: uid, type, pt, ct, title, body, contact, otherinfo, time (seconds)
//   table notices:   title, content, url (the newest row is the notice shown)
//   table ads:       place ("landing": the start page, "list": the pop-up ads), type, title, pic, url, clicks
//   table ad_clicks: ad_id, appid, userid, time (seconds)
//   table articles:  articleid, title, lastchapter, lastupdate (seconds)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountEndpoints {

	/** User fields that no reply carries. */
	private static final List<String> SECRET = Arrays.asList("id", "passwdhash", "txPassword");

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("login-login", r -> {
			Map<String, Object> u = st.first("users", Store.eq("username", r.s("username")));
			if (u == null || r.s("username").isEmpty()) {
				return ApiServer.map("code", "2", "msg", "用户名不存在");
			}
			return r.s("passwdhash").equals(Store.str(u.get("passwdhash"))) ? signIn(st, u) : ApiServer.map("code", "3", "msg", "用户名或密码错误");
		});
		s.on("login-reg", r -> {
			synchronized (st) {
				String fail = r.s("username").isEmpty() || r.s("passwdhash").isEmpty() ? "请填写用户名和密码"
						: st.count("users", Store.eq("username", r.s("username"))) > 0 ? "用户名已存在" : null;
				if (fail != null) {
					return ApiServer.map("code", "0", "msg", fail);
				}
				Map<String, Object> u = st.add("users", r.pick("username", "passwdhash", "tel", "nickname"));
				return signIn(st, u);
			}
		});
		s.on("login-quick_reg", r -> signIn(st, guest(st, r)));
		s.on("login-physical_login", r -> {
			synchronized (st) {
				Map<String, Object> u = r.s("imei").isEmpty() ? null : st.first("users", Store.eq("imei", r.s("imei")));
				return signIn(st, u != null ? u : guest(st, r));
			}
		});
		s.on("user-ch_passwd", r -> {
			Map<String, Object> u = BootEndpoints.user(st, r.s("uid"), r.s("token"));
			String fail = u == null ? "请先登录" : !r.s("oldpasswdhash").equals(Store.str(u.get("passwdhash"))) ? "原密码错误"
					: r.s("newpass").isEmpty() ? "请填写新密码" : null;
			if (fail != null) {
				return ApiServer.map("code", "0", "msg", fail);
			}
			st.set("users", Store.eq("id", u.get("id")), ApiServer.map("passwdhash", r.s("newpass")));
			return ApiServer.ok();
		});
		s.on("user-info", r -> {
			Map<String, Object> u = BootEndpoints.user(st, r.s("uid"), r.s("token"));
			return u == null ? ApiServer.map("code", "4", "msg", "登录已过期") : reply(u);
		});
		s.on("user-is_bind_user", r -> {
			Map<String, Object> u = BootEndpoints.user(st, r.s("uid"), r.s("k"));
			if (u == null) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			String tel = Store.str(u.get("tel"));
			return ApiServer.ok("is_bind", tel.isEmpty() ? "0" : "1", "tel", tel);
		});
		s.on("user-feedback", r -> {
			st.add("feedbacks", ApiServer.map("uid", r.s("uid"), "type", r.s("type"), "pt", r.s("pt"), "ct", r.s("ct"), "title", r.s("title"),
					"body", r.s("body"), "contact", r.s("contact"), "otherinfo", r.s("otherinfo"), "time", System.currentTimeMillis() / 1000));
			return ApiServer.ok();
		});
		s.on("stat-installed", r -> {
			st.add("installs", r.pick("uid", "title", "body", "contact", "otherinfo", "versioncode", "apptype", "clienttype", "articleid"));
			return ApiServer.ok();
		});
		s.on("stat-start", r -> {
			st.add("starts", r.p);
			return ApiServer.ok();
		});
		s.on("store-client_notice", r -> {
			List<Map<String, Object>> l = Store.sort(st.find("notices", null), "id", true);
			if (l.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "暂无公告");
			}
			Map<String, Object> n = l.get(0);
			return ApiServer.ok("id", n.get("id"), "title", Store.str(n.get("title")), "content", Store.str(n.get("content")), "url", Store.str(n.get("url")));
		});
		s.on("storenew-advertisements_list", r -> ApiServer.ok("list", st.find("ads", Store.eq("place", "list"))));
		s.on("storenew-app_landing_ad", r -> ApiServer.ok("list", st.find("ads",
				a -> "landing".equals(a.get("place")) && (r.s("type").isEmpty() || r.s("type").equals(Store.str(a.get("type")))))));
		s.on("storenew-recode_advertisements", r -> {
			synchronized (st) {
				Map<String, Object> a = st.get("ads", r.s("ad_id"));
				if (a == null) {
					return ApiServer.map("code", "0", "msg", "广告不存在");
				}
				int clicks = FollowEndpoints.num(a.get("clicks")) + 1;
				st.set("ads", Store.eq("id", a.get("id")), ApiServer.map("clicks", clicks));
				st.add("ad_clicks", ApiServer.map("ad_id", a.get("id"), "appid", r.s("appid"), "userid", r.s("userid"), "time", System.currentTimeMillis() / 1000));
				return ApiServer.ok("clicks", String.valueOf(clicks));
			}
		});
		s.on("book-up_info", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (String id : r.s("booklist").split(",")) {
				Map<String, Object> a = st.first("articles", Store.eq("articleid", id.trim()));
				if (a != null) {
					l.add(a);
				}
			}
			return ApiServer.ok("list", l);
		});
	}

	/** A new guest account of the device (quick registration). */
	private static Map<String, Object> guest(Store st, ApiServer.Req r) {
		Map<String, Object> u = st.add("users", r.pick("imei", "mac_address", "srcid"));
		st.set("users", Store.eq("id", u.get("id")), ApiServer.map("username", "guest" + u.get("id"), "nickname", "书友" + u.get("id")));
		return u;
	}

	/** Gives u a new token, makes it the signed-in user and answers it. */
	private static Map<String, Object> signIn(Store st, Map<String, Object> u) {
		st.set("users", Store.eq("id", u.get("id")), ApiServer.map("token", UUID.randomUUID().toString().replace("-", ""),
				"loginTime", System.currentTimeMillis() / 1000));
		st.del("session", null);
		st.add("session", ApiServer.map("uid", u.get("id")));
		return reply(st.get("users", u.get("id")));
	}

	private static Map<String, Object> reply(Map<String, Object> u) {
		Map<String, Object> out = ApiServer.ok("userid", Store.str(u.get("id")));
		for (Map.Entry<String, Object> e : u.entrySet()) {
			if (!SECRET.contains(e.getKey())) {
				out.put(e.getKey(), e.getValue());
			}
		}
		return out;
	}
}
