/*
 * Part of the stand-in for the app's backend (see ApiServer): the user's system messages (SystemMessageActivity,
 * SystemMessageAdapter) and user feedback (FeedbackActivity). Table "messages": rows {id, userId, type, objId, url,
 * title, content, img, createDate, isSee ("2" unread, "1" read)}; table "feedback": what users sent.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class MessageRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// SystemEntity: the user's messages, the latest first; no "list" when there is none; "1" for an unknown user
		server.route("/j/app/systemmessage/list", request -> {
			String userId = request.param("userId");
			if (store.byField("users", "userId", userId) == null) {
				return Reply.status("1");
			}
			List<JsonObject> rows = store.find("messages", r -> r.get("userId").getAsString().equals(userId));
			Collections.reverse(rows);
			JsonArray list = new JsonArray();
			for (JsonObject row : rows) {
				JsonObject item = row.deepCopy();
				item.remove("userId");
				item.addProperty("img", request.url(row.get("img").getAsString()));
				item.addProperty("url", request.url(row.get("url").getAsString()));
				list.add(item);
			}
			JsonObject data = new JsonObject();
			if (!rows.isEmpty()) {
				data.add("list", list);
			}
			return Reply.ok(data);
		});
		// marks the user's message messageId read; "1" when it is not theirs
		server.route("/j/app/systemmessage/update", request -> {
			JsonObject message = store.first("messages", r -> r.get("id").getAsString().equals(request.param("messageId"))
					&& r.get("userId").getAsString().equals(request.param("userId")));
			if (message == null) {
				return Reply.status("1");
			}
			message.addProperty("isSee", "1");
			return Reply.ok();
		});
		// ids "id,id": the bare body 1 when they were deleted, 0 when none was found
		server.route("/j/app/systemmessage/delete", request -> {
			List<String> ids = Arrays.asList(request.param("ids").split(","));
			return store.remove("messages", r -> ids.contains(r.get("id").getAsString())) ? 1 : 0;
		});
		// Feedback: "0" when kept; "1" for an unknown user or empty content
		server.route("/j/app/userfeedback", request -> {
			String content = request.param("content").trim();
			if (store.byField("users", "userId", request.param("userId")) == null || content.isEmpty()) {
				return Reply.status("1");
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", String.valueOf(store.nextId()));
			for (String name : new String[] {"userId", "version", "osType", "deviceType", "osVersion", "definedType"}) {
				row.addProperty(name, request.param(name));
			}
			row.addProperty("content", content);
			row.addProperty("createDate", System.currentTimeMillis());
			store.insert("feedback", row);
			return Reply.ok();
		});
	}
}
