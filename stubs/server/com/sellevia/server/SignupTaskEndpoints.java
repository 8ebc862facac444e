// An activity's sign-ups and the task notice on the local API server (see ApiServer).
// group-dynamic_apply_list is the page of who signed up for a group activity (a group_dynamics row, see
// ActivityAndRechargeEndpoints), earliest first. recuser-deltask takes the calling user's task notice away (the
// picture that recuser-getrec offers as type "task"): code "1" when one was there, else "0".
//   table dynamic_applies: dynamicId, userid, time (seconds): a user signed up for an activity
//   table rec_tasks:       userid, taskinfo (the notice's picture URL)
package com.sellevia.server;

import java.util.List;
import java.util.Map;

public class SignupTaskEndpoints {

	static void register(ApiServer s) {
		Store st = s.store;
		s.on("group-dynamic_apply_list", r -> {
			Map<String, Object> d = st.get("group_dynamics", r.s("dynamicId"));
			if (d == null) {
				return "<html><body><p>活动不存在</p></body></html>";
			}
			List<Map<String, Object>> l = Store.sort(st.find("dynamic_applies", Store.eq("dynamicId", d.get("id"))), "time", false);
			StringBuilder b = new StringBuilder("<html><body><h3>").append(html(d.get("title"))).append("</h3><p>共")
					.append(l.size()).append("人报名</p><ol>");
			for (Map<String, Object> a : l) {
				Map<String, Object> u = st.get("users", a.get("userid"));
				b.append("<li>").append(html(u == null ? a.get("userid") : u.get("nickname"))).append("</li>");
			}
			return b.append("</ol></body></html>").toString();
		});
		s.on("recuser-deltask", r -> {
			String me = Users.me(st, r);
			return !me.isEmpty() && st.del("rec_tasks", Store.eq("userid", me)) > 0 ? ApiServer.ok() : ApiServer.map("code", "0", "msg", "没有任务");
		});
	}

	private static String html(Object o) {
		return Store.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
