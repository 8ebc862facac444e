// Applying for a live show and its reminders on the local API server (see ApiServer). A show is booked for
// tomorrow by whole hours (live-add: start_time..end_time are hours 0-23, at most 2 hours, the hours free);
// live-checknew answers tomorrow's free hours and the caller's last title and cover; live-my_list is the page
// of the caller's shows; live-info the live protocol page; livereminder-add/-delete set and clear a reminder.
//   table lives:          (see LiveEndpoints) + applicant (who applied), logo (cover), time (applied, seconds)
//   table live_reminders: liveid, userid, live_start_time (seconds)
//   table live_rules:     content (one rule of the protocol page, in id order)
//   config live_groupid:  the chat group the shows run in (lives.groupid, live-checknew's groupInfo.id)
package com.sellevia.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class VideoEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("live-checknew", r -> {
			long day = tomorrow();
			Map<String, Object> hours = ApiServer.map();
			for (int h = 0; h < 24; h++) {
				hours.put(String.valueOf(h + 1), booked(st, day + h * 3600L, day + (h + 1) * 3600L) ? "0" : "1");
			}
			String me = Users.me(st, r);
			Map<String, Object> last = null;
			for (Map<String, Object> l : st.find("lives", Store.eq("applicant", me))) {
				last = l;
			}
			String gid = AuthTaskEndpoints.config(st, "live_groupid", "");
			return ApiServer.ok("hourList", hours, "title", last == null ? "" : Store.str(last.get("title")),
					"logo", last == null ? "" : Store.str(last.get("logo")), "groupInfo", gid.isEmpty() ? "" : ApiServer.map("id", gid),
					"userInfo", me.isEmpty() ? "" : LiveEndpoints.user(st, me));
		});
		s.on("live-add", r -> {
			String me = Users.me(st, r);
			int from, to;
			try {
				from = Integer.parseInt(r.s("start_time"));
				to = Integer.parseInt(r.s("end_time"));
			} catch (NumberFormatException e) {
				from = to = -1;
			}
			String denied = me.isEmpty() ? "请先登录" : r.s("to_userid").isEmpty() ? "请选择主播" : r.s("title").trim().isEmpty() ? "请填写直播标题"
					: from < 0 || to > 23 || to < from || to - from > 1 ? "直播时段不正确" : null;
			long day = tomorrow();
			synchronized (st) {
				if (denied == null && booked(st, day + from * 3600L, day + (to + 1) * 3600L)) {
					denied = "该时段已被预订";
				}
				if (denied != null) {
					return ApiServer.map("code", "0", "msg", denied);
				}
				Map<String, Object> l = st.add("lives", ApiServer.map("userid", r.s("to_userid"), "applicant", me, "title", r.s("title").trim(),
						"groupid", AuthTaskEndpoints.config(st, "live_groupid", ""), "start_time", String.valueOf(day + from * 3600L),
						"end_time", String.valueOf(day + (to + 1) * 3600L), "status", "0", "time", String.valueOf(System.currentTimeMillis() / 1000)));
				return ApiServer.ok("id", l.get("id"));
			}
		});
		s.on("live-my_list", r -> {
			String me = Users.me(st, r);
			StringBuilder b = new StringBuilder("<html><body><ul>");
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());
			int n = 0;
			for (Map<String, Object> l : Store.sort(st.find("lives", x -> !me.isEmpty() && (me.equals(Store.str(x.get("userid")))
					|| me.equals(Store.str(x.get("applicant"))))), "start_time", true)) {
				String id = html(l.get("id"));
				b.append("<li>").append(html(l.get("title"))).append(" ")
						.append(f.format(java.time.Instant.ofEpochSecond(sec(l.get("start_time"))))).append(" 主播：")
						.append(html(LiveEndpoints.user(st, Store.str(l.get("userid"))).get("nickname")))
						.append(" <a onclick=\"twocloo.liveShare('").append(id).append("')\">分享</a>");
				if (me.equals(Store.str(l.get("userid")))) {
					b.append(" <a onclick=\"twocloo.liveDel('").append(id).append("')\">删除</a>");
				}
				b.append("</li>");
				n++;
			}
			return b.append(n == 0 ? "<li>暂无直播</li>" : "").append("</ul></body></html>").toString();
		});
		s.on("live-info", r -> {
			StringBuilder b = new StringBuilder("<html><body><h3>直播协议</h3><ol>");
			for (Map<String, Object> rule : st.find("live_rules", null)) {
				b.append("<li>").append(html(rule.get("content"))).append("</li>");
			}
			return b.append("</ol></body></html>").toString();
		});
		s.on("livereminder-add", r -> {
			String me = Users.me(st, r);
			Map<String, Object> live = st.get("lives", r.s("id"));
			synchronized (st) {
				if (live == null || me.isEmpty() || st.count("live_reminders", Store.eq("liveid", r.s("id"), "userid", me)) > 0) {
					return ApiServer.map("code", "0", "msg", live == null ? "直播不存在" : me.isEmpty() ? "请先登录" : "已设置提醒");
				}
				st.add("live_reminders", ApiServer.map("liveid", live.get("id"), "userid", me, "live_start_time", Store.str(live.get("start_time"))));
			}
			return ApiServer.ok();
		});
		s.on("livereminder-delete", r -> st.del("live_reminders", Store.eq("liveid", r.s("id"), "userid", Users.me(st, r))) > 0
				? ApiServer.ok() : ApiServer.map("code", "0", "msg", "未设置提醒"));
	}

	/** Midnight at the start of tomorrow, in seconds. */
	private static long tomorrow() {
		return LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	/** Whether a show runs at some time in [from, to). */
	private static boolean booked(Store st, long from, long to) {
		return st.count("lives", l -> sec(l.get("start_time")) < to && sec(l.get("end_time")) > from) > 0;
	}

	private static long sec(Object o) {
		try {
			return Long.parseLong(Store.str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
