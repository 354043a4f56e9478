/*
 * Part of the stand-in for the app's backend (see ApiServer): the main shell's symptom categories (MainActivity's
 * drawer, SingleSelectionActivity, MoreDrugActivity), version check (MainActivity, MoreActivity) and the versions'
 * download files (VersionUpdateDialog): each answers its row, not a package signed as this app, so no update installs.
 */
package com.dorbevan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class MainRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// MenuEntity: categories with their symptoms; a symptom's target is a subject id
		server.route("/j/myshop/symptom/getSymptomCategory", request -> Reply.ok(store.table("symptomCategories").deepCopy()));
		// VersionEntity, bare: the row of table "version" with the highest verisonCode
		server.route("/update.jsp", request -> {
			JsonObject latest = null;
			for (JsonElement row : store.table("version")) {
				if (latest == null || row.getAsJsonObject().get("verisonCode").getAsInt() > latest.get("verisonCode").getAsInt()) {
					latest = row.getAsJsonObject();
				}
			}
			JsonObject answer = latest.deepCopy();
			answer.addProperty("versionDown", request.url(latest.get("versionDown").getAsString()));
			return answer;
		});
		for (JsonElement row : store.table("version")) {
			server.route(row.getAsJsonObject().get("versionDown").getAsString(), request -> row.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
