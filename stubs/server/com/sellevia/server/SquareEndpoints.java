// The square's recommendations on the local API server (see ApiServer): the recommended posts list with its
// header posts (rec-index), the authors' and the editors' recommendations pages (rec-author, rec-editor,
// HTML for a web view), the editor authentication page (editor-check, HTML) and counting a post's share
// (posts-share_ok).
//   table posts: see PostAndFlowerEndpoints; also isRec ("1" recommended to the square), recTop ("1" shown in the
//                header of the recommended list), shareNum (shares, counted here)
//   table users: see FollowEndpoints / HireEndpoints (userType "2" author, "3" editor; isCheck "1" certified)
package com.sellevia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SquareEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("rec-index", r -> {
			String me = Users.me(st, r);
			List<Map<String, Object>> rec = Store.sort(st.find("posts", Store.eq("isRec", "1")), "time", true);
			List<Map<String, Object>> list = new ArrayList<>(), top = new ArrayList<>();
			for (Map<String, Object> p : rec) {
				if ("1".equals(Store.str(p.get("recTop")))) {
					top.add(GroupHomeEndpoints.feed(st, me, p));
				}
			}
			for (Map<String, Object> p : Store.page(rec, r.i("page", 1), 20)) {
				list.add(GroupHomeEndpoints.feed(st, me, p));
			}
			return ApiServer.ok("list", list, "topList", top);
		});
		s.on("rec-author", r -> page(st, "2", "作者推荐"));
		s.on("rec-editor", r -> page(st, "3", "编辑推荐"));
		s.on("editor-check", r -> {
			Map<String, Object> u = st.get("users", Users.me(st, r));
			if (u == null) {
				return "<html><body><h3>编辑认证</h3><p>请先登录</p></body></html>";
			}
			boolean editor = "3".equals(Store.str(u.get("userType")));
			String state = !editor ? "未认证，提交资料后即可申请编辑认证" : "1".equals(Store.str(u.get("isCheck"))) ? "已认证编辑" : "审核中";
			return "<html><body><h3>编辑认证</h3><p>" + html(u.get("nickname")) + "：" + state + "</p></body></html>";
		});
		s.on("posts-share_ok", r -> {
			Map<String, Object> p = st.get("posts", r.s("id"));
			if (p == null) {
				return ApiServer.map("code", "0", "msg", "帖子不存在");
			}
			String n = String.valueOf(FollowEndpoints.num(p.get("shareNum")) + 1);
			st.set("posts", Store.eq("id", p.get("id")), ApiServer.map("shareNum", n));
			return ApiServer.ok("shareNum", n);
		});
	}

	/** The recommended posts whose authors have the userType, newest first, as an HTML list. */
	private static String page(Store st, String userType, String title) {
		StringBuilder b = new StringBuilder("<html><body><h3>" + title + "</h3><ul>");
		for (Map<String, Object> p : Store.sort(st.find("posts", Store.eq("isRec", "1")), "time", true)) {
			Map<String, Object> u = st.get("users", p.get("userid"));
			if (u != null && userType.equals(Store.str(u.get("userType")))) {
				b.append("<li>").append(html(p.get("title"))).append(" - ").append(html(u.get("nickname"))).append("</li>");
			}
		}
		return b.append("</ul></body></html>").toString();
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
