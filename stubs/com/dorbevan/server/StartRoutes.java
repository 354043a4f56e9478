/*
 * Part of the stand-in for the app's backend (see ApiServer): the start's splash entry (AppStartActivity) and the
 * images shipped beside data.json that the store names by "/img/NAME".
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class StartRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// WelcomeEntity: the entries for the appType asked, each image served here
		server.route("/j/app/splashScreen/list", request -> {
			JsonArray list = new JsonArray();
			for (JsonObject row : store.find("splash", r -> r.get("appType").getAsString().equals(request.param("appType")))) {
				JsonObject item = row.deepCopy();
				item.remove("appType");
				item.addProperty("androidImg", request.url(row.get("androidImg").getAsString()));
				list.add(item);
			}
			return Reply.ok(list);
		});
		for (String image : new String[] {"splash.png", "item.png", "banner.png"}) {
			server.route("/img/" + image, request -> Reply.resource(image));
		}
	}
}
