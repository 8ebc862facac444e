// A post's comments and their replies on the local API server (see ApiServer): posts-invitation_replay_list
// pages a post's comments (newest first, 10 a page), posts-comment answers one comment with its post,
// posts-replay_posts_list pages a comment's replies (oldest first, 10 a page). Each comment carries its floor
// (orderNum: its place among the post's comments, oldest is 1), its author, its first 3 replies and how many
// replies are left after them (remainCount), its likes (zanCount: event-add appid "2" type "7" to the
// comment, see AdapterEndpoints) and whether the caller liked it (isLove).
//   tables post_comments, post_replies (written by posts-add_posts / posts-add_replay_posts, AuthTaskEndpoints);
//   a comment or reply row may carry flowerNum (flowers given with it). posts: PostAndFlowerEndpoints.
package com.sellevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedEndpoints {

	static final int PAGE = 10, FIRST_REPLIES = 3;

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("posts-invitation_replay_list", r -> {
			String me = Users.me(st, r);
			List<Map<String, Object>> all = Store.sort(Store.sort(st.find("post_comments", Store.eq("postsId", r.s("id"))), "id", true), "time", true);
			int page = Math.max(1, r.i("page", 1));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : Store.page(all, page, PAGE)) {
				list.add(comment(st, me, c));
			}
			return ApiServer.ok("page", String.valueOf(page), "page_count", String.valueOf((all.size() + PAGE - 1) / PAGE), "list", list);
		});
		s.on("posts-comment", r -> {
			Map<String, Object> c = st.get("post_comments", r.s("id"));
			if (c == null) {
				return ApiServer.map("code", "0", "msg", "评论不存在");
			}
			Map<String, Object> p = st.get("posts", c.get("postsId"));
			return ApiServer.ok("id", Store.str(c.get("postsId")), "postsInfo", p == null ? "" : ApiServer.map("id", p.get("id"), "title", Store.str(p.get("title"))),
					"commentInfo", comment(st, Users.me(st, r), c));
		});
		s.on("posts-replay_posts_list", r -> {
			List<Map<String, Object>> all = replies(st, r.s("postsId"));
			int page = Math.max(1, r.i("page", 1));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> rep : Store.page(all, page, PAGE)) {
				list.add(reply(st, rep));
			}
			return ApiServer.ok("page", String.valueOf(page), "page_count", String.valueOf((all.size() + PAGE - 1) / PAGE),
					"remainCount", String.valueOf(Math.max(0, all.size() - page * PAGE)), "list", list);
		});
	}

	/** A comment as FeedCommentBean reads it, for the caller me. */
	static Map<String, Object> comment(Store st, String me, Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<>();
		Map<String, Object> u = st.get("users", c.get("userid"));
		Map<String, Object> p = st.get("posts", c.get("postsId"));
		int floor = 1;
		for (Map<String, Object> o : st.find("post_comments", Store.eq("postsId", c.get("postsId")))) {
			if (FollowEndpoints.num(o.get("id")) < FollowEndpoints.num(c.get("id"))) {
				floor++;
			}
		}
		List<Map<String, Object>> reps = replies(st, Store.str(c.get("id")));
		List<Map<String, Object>> first = new ArrayList<>();
		for (Map<String, Object> rep : reps.subList(0, Math.min(FIRST_REPLIES, reps.size()))) {
			first.add(reply(st, rep));
		}
		m.put("id", Store.str(c.get("id")));
		m.put("host", p == null ? "" : Store.str(p.get("host")));
		m.put("userid", Store.str(c.get("userid")));
		for (String k : new String[] { "nickname", "logo", "userType", "authorLevel", "isCheck" }) {
			m.put(k, u == null ? "" : Store.str(u.get(k)));
		}
		m.put("time", Store.str(c.get("time")));
		m.put("orderNum", String.valueOf(floor));
		m.put("text", Store.str(c.get("text")));
		m.put("image", Store.str(c.get("image")));
		m.put("small_image", Store.str(c.get("small_image")));
		m.put("repCount", String.valueOf(reps.size()));
		m.put("zanCount", String.valueOf(st.count("events", Store.eq("appid", "2", "type", "7", "to", c.get("id")))));
		m.put("isLove", st.count("events", Store.eq("appid", "2", "type", "7", "to", c.get("id"), "from", me)) > 0 ? "1" : "0");
		m.put("flowerNum", String.valueOf(FollowEndpoints.num(c.get("flowerNum"))));
		m.put("remainCount", String.valueOf(reps.size() - first.size()));
		m.put("replay_list", first);
		return m;
	}

	/** A comment's replies, oldest first. */
	static List<Map<String, Object>> replies(Store st, String commentId) {
		return Store.sort(st.find("post_replies", Store.eq("commentId", commentId)), "id", false);
	}

	/** A reply as FeedCommentToCommentBean reads it. */
	static Map<String, Object> reply(Store st, Map<String, Object> rep) {
		Map<String, Object> u = st.get("users", rep.get("userid"));
		return ApiServer.map("id", Store.str(rep.get("id")), "userid", Store.str(rep.get("userid")), "nickname", u == null ? "" : Store.str(u.get("nickname")),
				"text", Store.str(rep.get("text")), "time", Store.str(rep.get("time")), "flowerNum", String.valueOf(FollowEndpoints.num(rep.get("flowerNum"))));
	}
}
