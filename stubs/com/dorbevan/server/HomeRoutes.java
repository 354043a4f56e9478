/*
 * Part of the stand-in for the app's backend (see ApiServer): the home tab (HomeFragement): banners and the paged
 * roll list of table "home".
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class HomeRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// HomeListEntity
		server.route("/j/myshop/home/rolldata", request -> {
			JsonObject data = new JsonObject();
			data.add("roll", new Page<JsonObject>(request, store.find("home", row -> true), 10)
					.json(ref -> Rows.home(store, request, ref)));
			JsonArray lunbo = new JsonArray();
			for (JsonObject row : store.find("lunbo", r -> true)) {
				JsonObject banner = row.deepCopy();
				banner.addProperty("img", request.url(row.get("img").getAsString()));
				lunbo.add(banner);
			}
			data.add("lunbo", lunbo);
			return Reply.ok(data);
		});
	}
}
