/*
 * Part of the stand-in for the app's backend (see ApiServer): the statistics CollectInfoUtil sends; each call is
 * kept as a row of table "statistics" (its parameters and the time received).
 */
package com.dorbevan.server;

import com.google.gson.JsonObject;

import java.util.Map;

class LogRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		server.route("/LogServiceServlet", request -> {
			JsonObject row = new JsonObject();
			for (Map.Entry<String, String> param : request.params.entrySet()) {
				row.addProperty(param.getKey(), param.getValue());
			}
			row.addProperty("time", System.currentTimeMillis());
			store.insert("statistics", row);
			return Reply.ok();
		});
	}
}
