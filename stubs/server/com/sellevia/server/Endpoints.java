// The app's endpoints on the local API server (see ApiServer), registered on every new server.
// Add one per line, or a group per class with its own register(ApiServer):
//   s.on("posts-get", r -> ApiServer.ok("list", Store.page(s.store.find("posts", Store.eq("groupid", r.s("groupid"))), r.i("page", 1), 20)));
package com.sellevia.server;

public class Endpoints {

	static void register(ApiServer s) {
		ShareEndpoints.register(s);
		FollowEndpoints.register(s); GroupEndpoints.register(s); BonusEndpoints.register(s); ProfileEndpoints.register(s);
		PostAndFlowerEndpoints.register(s);
		ActivityAndRechargeEndpoints.register(s);
		AdapterEndpoints.register(s);
		BootEndpoints.register(s);
		HireEndpoints.register(s);
		AuthTaskEndpoints.register(s);
		GroupHomeEndpoints.register(s);
		LiveEndpoints.register(s); AccountEndpoints.register(s);
		VideoEndpoints.register(s);
		MoneyEndpoints.register(s);
		ChatEndpoints.register(s);
		BackgroundEndpoints.register(s);
		PostUsersEndpoints.register(s);
		AuthorRulesEndpoints.register(s);
		SignupTaskEndpoints.register(s);
		DiscoverEndpoints.register(s);
		LaunchEndpoints.register(s);
		FeedEndpoints.register(s);
		FindEndpoints.register(s);
		SearchEndpoints.register(s);
		ContactEndpoints.register(s);
		SquareEndpoints.register(s);
	}
}
