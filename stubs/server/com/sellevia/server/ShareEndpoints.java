// The share endpoints of the local API server (see ApiServer): the share content of an item
// (share-get), the shared link that counts its visits (share-index), and binding a WeChat account
// to the signed-in user (income-app_bind_weixin).
//   table shares:       type, itemid ("" = the content for every item of the type), title, content
//                       ("{coinNum}" takes the request's coinNum), pic, url ("" = this server's share-index link)
//   table share_visits: sid (a shares row id), one row per visit of a shared link
//   table weixin_binds: uid, unionid
//   the calling user: see Users (the app sends no user id with these calls)
package com.sellevia.server;

import java.util.Map;

public class ShareEndpoints {

	static void register(ApiServer s) {
		s.on("share-get", r -> {
			Map<String, Object> row = s.store.first("shares", Store.eq("type", r.s("type"), "itemid", r.s("id")));
			if (row == null) {
				row = s.store.first("shares", Store.eq("type", r.s("type"), "itemid", ""));
			}
			if (row == null) {
				return ApiServer.map("code", "0", "msg", "没有分享内容");
			}
			String url = Store.str(row.get("url"));
			return ApiServer.ok("title", row.get("title"),
					"content", Store.str(row.get("content")).replace("{coinNum}", r.s("coinNum")),
					"pic", row.get("pic"),
					"url", url.isEmpty() ? s.url() + "/share-index?sid=" + row.get("id") : url);
		});
		s.on("share-index", r -> {
			String sid = r.s("sid");
			s.store.add("share_visits", ApiServer.map("sid", sid));
			int count = s.store.count("share_visits", Store.eq("sid", sid));
			Map<String, Object> row = s.store.get("shares", sid);
			if (row == null) {
				return ApiServer.ok("count", count);
			}
			s.store.set("shares", Store.eq("id", sid), ApiServer.map("count", count));
			return ApiServer.ok("count", count, "title", row.get("title"), "content", row.get("content"), "pic", row.get("pic"));
		});
		s.on("income-app_bind_weixin", r -> {
			String uid = Users.me(s.store, r);
			String unionid = r.s("unionid");
			if (uid.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			if (unionid.isEmpty()) {
				return ApiServer.map("code", "0", "msg", "微信授权失败");
			}
			Map<String, Object> bound = s.store.first("weixin_binds", Store.eq("unionid", unionid));
			if (bound != null && !uid.equals(Store.str(bound.get("uid")))) {
				return ApiServer.map("code", "0", "msg", "该微信已绑定其他账号");
			}
			s.store.del("weixin_binds", Store.eq("uid", uid));
			s.store.add("weixin_binds", ApiServer.map("uid", uid, "unionid", unionid));
			return ApiServer.ok();
		});
	}
}
