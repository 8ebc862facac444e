// Author rules and welfare pages and a user's honours on the local API server (see ApiServer).
// author-rule and author-fuli are HTML pages listing the rules of one kind, in id order; list-myhonor
// answers {"status":"1","data":[honours]} of the user toUserid (or the caller), in id order.
//   table author_rules: kind ("rule": author authentication rules, "fuli": welfare of certified authors), content
//   table honors:       userid, name, pic (picture url), desc
package com.sellevia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthorRulesEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("author-rule", r -> page(st, "rule", "作家认证说明"));
		s.on("author-fuli", r -> page(st, "fuli", "认证福利"));
		s.on("list-myhonor", r -> {
			String uid = r.s("toUserid").isEmpty() ? Users.me(st, r) : r.s("toUserid");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : st.find("honors", Store.eq("userid", uid))) {
				out.add(ApiServer.map("name", h.get("name"), "pic", Store.str(h.get("pic")), "desc", Store.str(h.get("desc"))));
			}
			return ApiServer.map("status", "1", "data", out);
		});
	}

	private static String page(Store st, String kind, String title) {
		StringBuilder b = new StringBuilder("<html><body><h3>").append(title).append("</h3><ol>");
		for (Map<String, Object> rule : st.find("author_rules", Store.eq("kind", kind))) {
			b.append("<li>").append(Store.str(rule.get("content")).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</li>");
		}
		return b.append("</ol></body></html>").toString();
	}
}
