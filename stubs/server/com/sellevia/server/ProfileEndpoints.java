// A user's own data on the local API server (see ApiServer): profile and privacy settings, the head
// icon, the home page background, the photo album, the user's books, and task images. Uploads are kept
// with ApiServer.save and served at their url.
//   table users:       see FollowEndpoints (logo, bg_icon and the settings are kept here)
//   table user_photos: userid, image, small_image, photo_id, width, height
//   table books:       userid, title, url, theme, sign_site, pic
//   table task_images: pic (url of an image a new task uses)
package com.sellevia.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileEndpoints {

	/** Parameters that are not profile fields. */
	private static final List<String> NOT_PROFILE = Arrays.asList("userid", "uid", "token", "pt", "ct", "v", "srcid", "app_type");

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("user-user_index", r -> {
			String uid = r.s("userid").isEmpty() ? r.s("uid") : r.s("userid");
			Map<String, Object> u = st.get("users", uid);
			if (u == null) {
				return ApiServer.map("code", "0", "msg", "用户不存在");
			}
			Map<String, Object> out = ApiServer.ok("userid", uid, "private_chat_set", "1", "person_data_set", "1");
			for (Map.Entry<String, Object> e : u.entrySet()) {
				if (!e.getKey().equals("id")) {
					out.put(e.getKey(), e.getValue());
				}
			}
			return out;
		});
		// every profile field sent is stored on the user
		s.on("user-update_info", r -> {
			Map<String, Object> changes = new LinkedHashMap<>();
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				if (!NOT_PROFILE.contains(e.getKey())) {
					changes.put(e.getKey(), e.getValue());
				}
			}
			Map<String, Object> u = user(st, r.s("userid"));
			if (u == null) {
				return ApiServer.map("code", "0", "msg", "请先登录");
			}
			st.set("users", Store.eq("id", u.get("id")), changes);
			u = st.get("users", u.get("id"));
			return ApiServer.ok("private_chat_set", Store.str(u.get("private_chat_set")), "person_data_set", Store.str(u.get("person_data_set")));
		});
		s.on("user-upload_userlogo", r -> setPicture(s, r, "logo"));
		s.on("user-upload_bg_icon", r -> setPicture(s, r, "bg_icon"));
		s.on("userphoto-add", r -> {
			ApiServer.Upload f = r.files.get("uploadfile");
			if (f == null || user(st, r.s("userid")) == null) {
				return ApiServer.map("code", "0", "msg", f == null ? "没有图片" : "请先登录");
			}
			String url = s.save(f);
			Map<String, Object> p = st.add("user_photos", ApiServer.map("userid", r.s("userid"), "image", url, "small_image", url,
					"width", r.s("width"), "height", r.s("height")));
			st.set("user_photos", Store.eq("id", p.get("id")), ApiServer.map("photo_id", r.s("photo_id").isEmpty() || "null".equals(r.s("photo_id")) ? p.get("id") : r.s("photo_id")));
			return ApiServer.ok("id", p.get("id"), "image", url);
		});
		// the album of touserid, newest first, 20 a page
		s.on("userphoto-list", r -> {
			List<Map<String, Object>> all = Store.sort(st.find("user_photos", Store.eq("userid", r.s("touserid"))), "id", true);
			int page = Math.max(1, r.i("page", 1));
			return ApiServer.ok("page", String.valueOf(page), "page_count", String.valueOf(Math.max(1, (all.size() + 19) / 20)),
					"photo_id", r.s("touserid"), "list", Store.page(all, page, 20));
		});
		s.on("userphoto-del", r -> {
			String me = Users.me(st, r);
			Map<String, Object> p = st.get("user_photos", r.s("picture_id"));
			if (p == null || (!me.isEmpty() && !me.equals(Store.str(p.get("userid"))))) {
				return ApiServer.map("code", "0", "msg", p == null ? "照片不存在" : "不能删除别人的照片");
			}
			st.del("user_photos", Store.eq("id", p.get("id")));
			return ApiServer.ok();
		});
		s.on("user-addbook", r -> {
			ApiServer.Upload f = r.files.get("pic");
			if (r.s("title").isEmpty() || f == null) {
				return ApiServer.map("code", "0", "msg", "请填写书名并上传封面");
			}
			Map<String, Object> b = st.add("books", ApiServer.map("userid", r.s("userid"), "title", r.s("title"), "url", r.s("url"),
					"theme", r.s("theme"), "sign_site", r.s("sign_site"), "pic", s.save(f)));
			return ApiServer.ok("bookid", b.get("id"));
		});
		s.on("user-updatebook", r -> {
			Map<String, Object> b = st.get("books", r.s("bookid"));
			if (b == null || !Store.str(b.get("userid")).equals(r.s("userid"))) {
				return ApiServer.map("code", "0", "msg", "作品不存在");
			}
			Map<String, Object> changes = r.pick("title", "url", "theme", "sign_site");
			ApiServer.Upload f = r.files.get("pic");
			if (f != null) {
				changes.put("pic", s.save(f));
			}
			st.set("books", Store.eq("id", b.get("id")), changes);
			return ApiServer.ok();
		});
		s.on("tasksnew-addimg", r -> {
			ApiServer.Upload f = r.files.get("pic");
			if (f == null) {
				return ApiServer.map("code", "0", "msg", "没有图片");
			}
			return ApiServer.ok("pic", st.add("task_images", ApiServer.map("pic", s.save(f))).get("pic"));
		});
	}

	/** The user row of uid, made when uid is given and has none yet; null without uid. */
	static Map<String, Object> user(Store st, String uid) {
		if (uid.isEmpty()) {
			return null;
		}
		Map<String, Object> u = st.get("users", uid);
		return u != null ? u : st.add("users", ApiServer.map("id", uid));
	}

	private static Map<String, Object> setPicture(ApiServer s, ApiServer.Req r, String field) {
		ApiServer.Upload f = r.files.get("uploadfile");
		Map<String, Object> u = user(s.store, r.s("userid"));
		if (f == null || u == null) {
			return ApiServer.map("code", "0", "msg", f == null ? "没有图片" : "请先登录");
		}
		String url = s.save(f);
		s.store.set("users", Store.eq("id", u.get("id")), ApiServer.map(field, url));
		return ApiServer.ok(field, url);
	}
}
