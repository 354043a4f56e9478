/*
 * Part of the stand-in for the app's backend (see ApiServer): registers every path it answers, one class per area.
 */
package com.dorbevan.server;

class Routes {
	static void register(ApiServer server) {
		StartRoutes.register(server);
		MainRoutes.register(server);
		HomeRoutes.register(server);
		LogRoutes.register(server);
		CollectRoutes.register(server);
	}
}
