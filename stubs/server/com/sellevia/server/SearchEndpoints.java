// Search on the local API server (see ApiServer): what the search screens show before a search (the
// newest certified authors and editors, the groups with most members, the most read books, the novel
// websites, and the hot words: the keywords searched most) and what a keyword finds among the stored
// users (nickname or pen name), groups (name or brief), books (title or author), novel websites (name) and
// posts (title or text). Every search with a keyword is recorded; search-result with a type is the
// "more" list of one type, paged. event-add with appid 29 and
// to=keyword (AdapterEndpoints) "lights" a keyword that found nothing: search-result counts them as voteNum.
// Novelwebsite-getComInfo is one novel website's page (HTML, shown in a web view).
//   table searches: keyword, uid, time (seconds)
//   users (userType "2" author, "3" editor; isCheck "1" certified), groups, books, novel_websites, posts,
//   bonus: see FollowEndpoints, HireEndpoints, GroupEndpoints, ProfileEndpoints, PostAndFlowerEndpoints, BonusEndpoints
package com.sellevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchEndpoints {

	static final int OVERVIEW = 3, PAGE = 10, REC = 6;

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("search-rec", r -> {
			String me = Users.me(st, r);
			return ApiServer.ok("authorList", wrap(st, me, "authorInfo", Store.page(users(st, "2", null), 1, REC)),
					"editorList", wrap(st, me, "editorInfo", Store.page(users(st, "3", null), 1, REC)),
					"groupList", wrap(st, me, "groupInfo", Store.page(groups(st, null), 1, REC)));
		});
		s.on("search-recnew", r -> {
			String me = Users.me(st, r);
			return ApiServer.ok("authorList", beans(st, me, Store.page(users(st, "2", null), 1, REC)),
					"editorList", beans(st, me, Store.page(users(st, "3", null), 1, REC)),
					"bookList", books(st, Store.page(Store.sort(st.find("books", null), "click", true), 1, REC)),
					"webList", websites(st, null), "hotList", hotWords(st, 10));
		});
		s.on("search-resultnew", r -> {
			String me = Users.me(st, r), key = r.s("keyword").trim();
			record(st, me, key);
			List<Map<String, Object>> authors = users(st, "2", key), editors = users(st, "3", key), groups = groups(st, key),
					books = match(books(st, st.find("books", null)), key, "title", "author"), webs = websites(st, key),
					posts = Store.sort(match(st.find("posts", null), key, "title", "desc"), "time", true);
			List<Map<String, Object>> feeds = new ArrayList<>();
			for (Map<String, Object> p : posts) {
				Map<String, Object> f = HireEndpoints.withAuthor(st, me, p);
				for (String k : new String[] { "shareNum", "commentNum", "loveNum" }) {
					f.put(k, String.valueOf(FollowEndpoints.num(p.get(k))));
				}
				feeds.add(f);
			}
			boolean empty = authors.isEmpty() && editors.isEmpty() && groups.isEmpty() && books.isEmpty() && webs.isEmpty() && feeds.isEmpty();
			return ApiServer.ok("isEmpty", empty ? "1" : "0", "authorList", beans(st, me, authors), "editorList", beans(st, me, editors),
					"groupList", groupBeans(st, groups), "bookList", books, "webList", webs, "postList", feeds);
		});
		s.on("search-result", r -> {
			String me = Users.me(st, r), key = r.s("keyword").trim(), type = r.s("type");
			if (type.isEmpty()) {
				record(st, me, key);
			}
			int page = type.isEmpty() ? 1 : r.i("page", 1), size = type.isEmpty() ? OVERVIEW : PAGE;
			Map<String, Object> out = ApiServer.ok();
			List<Map<String, Object>> authors = users(st, "2", key), editors = users(st, "3", key), groups = groups(st, key), bookGroups = bookGroups(st, key);
			if (type.isEmpty() || type.equals("1")) {
				out.put("authorList", wrap(st, me, "authorInfo", Store.page(authors, page, size)));
			}
			if (type.isEmpty() || type.equals("4")) {
				out.put("editorList", wrap(st, me, "editorInfo", Store.page(editors, page, size)));
			}
			if (type.isEmpty() || type.equals("3")) {
				out.put("groupList", wrap(st, me, "groupInfo", Store.page(groups, page, size)));
			}
			if (type.isEmpty() || type.equals("2")) {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> g : Store.page(bookGroups, page, size)) {
					Map<?, ?> b = g.get("book") instanceof Map ? (Map<?, ?>) g.get("book") : new LinkedHashMap<>();
					Map<String, Object> info = ApiServer.map("bookid", Store.str(b.get("articleid")), "title", Store.str(b.get("title")),
							"author", Store.str(b.get("author")), "pic", Store.str(b.get("imagefname")));
					list.add(ApiServer.map("bookInfo", info, "groupInfo", groupBean(st, g)));
				}
				out.put("bookList", list);
			}
			boolean empty = authors.isEmpty() && editors.isEmpty() && groups.isEmpty() && bookGroups.isEmpty();
			out.put("isEmpty", empty ? "1" : "0");
			out.put("voteNum", String.valueOf(st.count("events", Store.eq("appid", "29", "to", key))));
			return out;
		});
		s.on("Novelwebsite-getComInfo", r -> {
			Map<String, Object> w = st.get("novel_websites", r.s("web_id"));
			if (w == null) {
				throw new ApiServer.Fail(404, "网站不存在");
			}
			return "<html><body><img src='" + html(w.get("web_logo")) + "'/><h3>" + html(w.get("web_name")) + "</h3><p>"
					+ html(w.get("name")) + "</p><a href='" + html(w.get("url")) + "'>" + html(w.get("url")) + "</a></body></html>";
		});
	}

	/** The keyword is searched once more by uid. */
	static void record(Store st, String uid, String key) {
		if (!key.isEmpty()) {
			st.add("searches", ApiServer.map("keyword", key, "uid", uid, "time", String.valueOf(System.currentTimeMillis() / 1000)));
		}
	}

	/** The keywords searched most (by anyone), most first; equal counts: the latest searched first. */
	static List<String> hotWords(Store st, int n) {
		Map<String, int[]> counts = new LinkedHashMap<>();
		List<Map<String, Object>> all = st.find("searches", null);
		for (int i = all.size() - 1; i >= 0; i--) {
			counts.computeIfAbsent(Store.str(all.get(i).get("keyword")), k -> new int[1])[0]++;
		}
		List<String> words = new ArrayList<>(counts.keySet());
		words.sort((a, b) -> counts.get(b)[0] - counts.get(a)[0]);
		return words.subList(0, Math.min(n, words.size()));
	}

	static List<Map<String, Object>> match(List<Map<String, Object>> rows, String key, String... fields) {
		if (key == null || key.isEmpty()) {
			return rows;
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			for (String f : fields) {
				if (Store.str(row.get(f)).toLowerCase().contains(key.toLowerCase())) {
					out.add(row);
					break;
				}
			}
		}
		return out;
	}

	/** Users of a type matching key, newest first; with no key only the certified ones. */
	static List<Map<String, Object>> users(Store st, String type, String key) {
		List<Map<String, Object>> rows = key == null ? st.find("users", Store.eq("userType", type, "isCheck", "1")) : st.find("users", Store.eq("userType", type));
		return Store.sort(match(rows, key, "nickname", "penname"), "id", true);
	}

	/** Groups matching key, most members first. */
	static List<Map<String, Object>> groups(Store st, String key) {
		List<Map<String, Object>> out = match(st.find("groups", null), key, "groupname", "desc");
		out.sort((a, b) -> members(st, b) - members(st, a));
		return out;
	}

	/** Book groups whose name or book (title, author) matches key. */
	static List<Map<String, Object>> bookGroups(Store st, String key) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : st.find("groups", Store.eq("groupType", "2"))) {
			Map<?, ?> b = g.get("book") instanceof Map ? (Map<?, ?>) g.get("book") : new LinkedHashMap<>();
			String k = key.toLowerCase();
			if ((Store.str(g.get("groupname")) + "\n" + Store.str(b.get("title")) + "\n" + Store.str(b.get("author"))).toLowerCase().contains(k)) {
				out.add(g);
			}
		}
		return out;
	}

	static int members(Store st, Map<String, Object> g) {
		return st.count("group_users", Store.eq("groupid", g.get("groupid")));
	}

	/** A group in the app's GroupBean shape (bonusNum: the cents sent to it in red packets). */
	static Map<String, Object> groupBean(Store st, Map<String, Object> g) {
		int bonus = 0;
		for (Map<String, Object> b : st.find("bonus", Store.eq("kind", "group", "to", g.get("groupid")))) {
			bonus += FollowEndpoints.num(b.get("coinNum"));
		}
		return ApiServer.map("id", Store.str(g.get("id")), "groupid", Store.str(g.get("groupid")), "name", Store.str(g.get("groupname")),
				"logo", Store.str(g.get("logo")), "desc", Store.str(g.get("desc")), "userNum", String.valueOf(members(st, g)),
				"bonusNum", String.valueOf(bonus));
	}

	static List<Map<String, Object>> groupBeans(Store st, List<Map<String, Object>> groups) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : groups) {
			out.add(groupBean(st, g));
		}
		return out;
	}

	static List<Map<String, Object>> beans(Store st, String me, List<Map<String, Object>> users) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> u : users) {
			out.add(HireEndpoints.userInfo(st, me, Store.str(u.get("id"))));
		}
		return out;
	}

	/** Rows as {key: bean}: the SuperStarUserBean / GroupBarBean shapes. */
	static List<Map<String, Object>> wrap(Store st, String me, String key, List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			out.add(ApiServer.map(key, key.equals("groupInfo") ? groupBean(st, row) : HireEndpoints.userInfo(st, me, Store.str(row.get("id")))));
		}
		return out;
	}

	/** Books in the app's ArticleInfoBean shape; the author is the owner's pen name or nickname when not stored. */
	static List<Map<String, Object>> books(Store st, List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> b : rows) {
			Map<String, Object> m = new LinkedHashMap<>(b);
			m.put("bookid", b.get("id"));
			if (Store.str(b.get("author")).isEmpty()) {
				Map<String, Object> u = st.get("users", b.get("userid"));
				m.put("author", u == null ? "" : Store.str(u.get(Store.str(u.get("penname")).isEmpty() ? "nickname" : "penname")));
			}
			m.put("click", Store.str(b.get("click")));
			out.add(m);
		}
		return out;
	}

	static List<Map<String, Object>> websites(Store st, String key) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> w : match(st.find("novel_websites", null), key, "web_name")) {
			Map<String, Object> m = new LinkedHashMap<>(w);
			m.put("web_id", w.get("id"));
			out.add(m);
		}
		return out;
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
