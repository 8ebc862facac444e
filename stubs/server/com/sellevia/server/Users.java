// Who a call of the local API server (see ApiServer) is made by: the user whose stored token the
// call brings, else its userid/uid parameter, else the signed-in user of the session table (calls
// that carry neither, as the app's account and income calls do).
//   table users:   id, token
//   table session: uid (set by the login endpoints)
package com.sellevia.server;

import java.util.Map;

public class Users {

	/** The calling user's id, or "" when nobody can be told. */
	public static String me(Store st, ApiServer.Req r) {
		if (!r.s("token").isEmpty()) {
			Map<String, Object> u = st.first("users", Store.eq("token", r.s("token")));
			if (u != null) {
				return Store.str(u.get("id"));
			}
		}
		String uid = !r.s("userid").isEmpty() ? r.s("userid") : r.s("uid");
		if (!uid.isEmpty()) {
			return uid;
		}
		Map<String, Object> me = st.first("session", null);
		return me == null ? "" : Store.str(me.get("uid"));
	}
}
