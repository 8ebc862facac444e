// Events that the lists' rows send on the local API server (see ApiServer): event-add records one event of
// a user (from) on a thing (to; postsId / itemid for a post). appid "2" is agreeing with (liking) a post:
// once per user and post; it counts in the post's loveNum (table posts, see ScreensEndpoints); a second
// agree answers code "3". Other appids (reports, drags, ...) are recorded as they come.
//   table events: appid, from, to, postsId, itemid, type, host, time (seconds)
package com.sellevia.server;

import java.util.Map;

public class AdapterEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("event-add", r -> {
			String post = !r.s("postsId").isEmpty() ? r.s("postsId") : !r.s("itemid").isEmpty() ? r.s("itemid") : r.s("to");
			boolean agree = "2".equals(r.s("appid"));
			if (agree && st.first("events", Store.eq("appid", "2", "from", r.s("from"), "postsId", post)) != null) {
				return ApiServer.map("code", "3", "msg", "已经赞过");
			}
			Map<String, Object> e = r.pick("appid", "from", "to", "itemid", "type", "host");
			e.put("postsId", post);
			e.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			st.add("events", e);
			Map<String, Object> p = agree ? st.get("posts", post) : null;
			if (p != null) {
				st.set("posts", Store.eq("id", post), ApiServer.map("loveNum", String.valueOf(FollowEndpoints.num(p.get("loveNum")) + 1)));
			}
			return ApiServer.ok();
		});
	}
}
