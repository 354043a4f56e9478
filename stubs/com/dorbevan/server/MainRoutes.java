/*
 * Part of the stand-in for the app's backend (see ApiServer): the main shell's symptom categories (MainActivity's
 * drawer, SingleSelectionActivity, MoreDrugActivity) and version check (MainActivity, MoreActivity).
 */
package com.dorbevan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
	}
}
