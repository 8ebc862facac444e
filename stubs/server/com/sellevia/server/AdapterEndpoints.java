// Events that the lists' rows send on the local API server (see ApiServer): event-add records one event of
// a user (from) on a thing (to; else postsId / itemid: the post). appid "2" is agreeing with (liking) a post
// or a comment (to): once per user and thing; a post's counts in its loveNum (table posts, see
// PostAndFlowerEndpoints); a second agree answers code "3". Other appids (reports, drags, ...) are recorded as they come.
//   table events: appid, from, to, postsId, itemid, type, host, time (seconds)
package com.sellevia.server;

import java.util.Map;

public class AdapterEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("event-add", r -> {
			String post = !r.s("postsId").isEmpty() ? r.s("postsId") : !r.s("itemid").isEmpty() ? r.s("itemid") : r.s("to");
			String thing = r.s("to").isEmpty() ? post : r.s("to");
			boolean agree = "2".equals(r.s("appid"));
			if (agree && st.first("events", Store.eq("appid", "2", "from", r.s("from"), "to", thing)) != null) {
				return ApiServer.map("code", "3", "msg", "已经赞过");
			}
			Map<String, Object> e = r.pick("appid", "from", "itemid", "type", "host");
			e.put("to", thing);
			e.put("postsId", post);
			e.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			st.add("events", e);
			Map<String, Object> p = agree && thing.equals(post) ? st.get("posts", post) : null;
			if (p != null) {
				st.set("posts", Store.eq("id", post), ApiServer.map("loveNum", String.valueOf(FollowEndpoints.num(p.get("loveNum")) + 1)));
			}
			return ApiServer.ok();
		});
	}
}
