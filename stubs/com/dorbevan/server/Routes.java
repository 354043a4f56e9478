/*
 * Part of the stand-in for the app's backend (see ApiServer): registers every path it answers, one class per area.
 */
package com.dorbevan.server;

class Routes {
	static void register(ApiServer server) {
		StartRoutes.register(server);
		MainRoutes.register(server);
		SignRoutes.register(server);
		HomeRoutes.register(server);
		LogRoutes.register(server);
		MessageRoutes.register(server);
		MoreRoutes.register(server);
		SearchRoutes.register(server);
		DetailRoutes.register(server);
		CartRoutes.register(server);
		CheckoutRoutes.register(server);
		OrderRoutes.register(server);
		AddressRoutes.register(server);
		CouponRoutes.register(server);
		CollectRoutes.register(server);
		TabRoutes.register(server);
		AccountRoutes.register(server);
		ScoreRoutes.register(server);
	}
}
