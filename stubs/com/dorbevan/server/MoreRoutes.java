/*
 * Part of the stand-in for the app's backend (see ApiServer): the "more" screen (MoreActivity): recommended apps of
 * table "apps" {appId, name, iconUrl, downloadUrl, score} and their download files, the push reminder switch (table
 * "messageRemind" {userId, isRemind}, 1 on and 2 off, on until set), the score for installing a recommended app
 * (MyInstalledReceiver; once per user and app, through ScoreRoutes.change), and the web pages of table "pages"
 * {path, title, content} (WebViewActiviy). The code-carrying answers use code 0 for success, 1 for a refusal.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class MoreRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// MoreEntity: one page of the apps
		server.route("/j/app/recommendApp/list", request -> {
			Page<JsonObject> page = new Page<JsonObject>(request, store.find("apps", row -> true), 20);
			JsonArray dataList = new JsonArray();
			for (JsonObject row : page.rows) {
				JsonObject app = row.deepCopy();
				app.remove("score");
				app.addProperty("iconUrl", request.url(row.get("iconUrl").getAsString()));
				app.addProperty("downloadUrl", request.url(row.get("downloadUrl").getAsString()));
				dataList.add(app);
			}
			JsonObject data = new JsonObject();
			data.addProperty("totalPage", page.totalPage);
			data.add("dataList", dataList);
			return code(0, data);
		});
		for (JsonObject app : store.find("apps", row -> true)) {
			server.route(app.get("downloadUrl").getAsString(), request -> app.toString().getBytes(StandardCharsets.UTF_8));
		}
		// MessageEntity: the user's reminder setting
		server.route("/j/app/messageRemind/get", request -> {
			String userId = request.param("userId");
			if (store.byField("users", "userId", userId) == null) {
				return code(1, null);
			}
			JsonObject remind = store.byField("messageRemind", "userId", userId);
			return remind(remind == null ? 1 : remind.get("isRemind").getAsInt());
		});
		// MessageEntity: sets it to isRemind
		server.route("/j/app/messageRemind/set", request -> {
			String userId = request.param("userId");
			int isRemind = request.intParam("isRemind", 0);
			if (store.byField("users", "userId", userId) == null || (isRemind != 1 && isRemind != 2)) {
				return code(1, null);
			}
			synchronized (store) {
				JsonObject remind = store.byField("messageRemind", "userId", userId);
				if (remind == null) {
					remind = new JsonObject();
					remind.addProperty("userId", userId);
					store.insert("messageRemind", remind);
				}
				remind.addProperty("isRemind", isRemind);
			}
			return remind(isRemind);
		});
		// Huifu: SUCCESS with the app's score given; FAIL with why (unknown user or app, score already given)
		server.route("/portal/jsxz/downLoadAddScore.html", request -> {
			String userId = request.param("userId");
			JsonObject app = store.byField("apps", "appId", request.param("appId"));
			if (store.byField("users", "userId", userId) == null) {
				return huifu("FAIL", "用户不存在", "");
			}
			if (app == null) {
				return huifu("FAIL", "应用不存在", "");
			}
			String scoreType = "下载" + app.get("name").getAsString();
			synchronized (store) {
				if (store.first("scoreLogs", row -> row.get("userId").getAsString().equals(userId)
						&& row.get("scoreType").getAsString().equals(scoreType)) != null) {
					return huifu("FAIL", "您已领取过该应用的下载积分", "");
				}
				ScoreRoutes.change(store, userId, app.get("score").getAsInt(), scoreType);
			}
			return huifu("SUCCESS", "下载应用赠送积分", "+" + app.get("score").getAsInt());
		});
		for (JsonObject page : store.find("pages", row -> true)) {
			server.route(page.get("path").getAsString(), request -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
					+ page.get("title").getAsString() + "</title></head><body><h3>" + page.get("title").getAsString()
					+ "</h3><p>" + page.get("content").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject code(int code, JsonObject data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		if (data != null) {
			answer.add("data", data);
		}
		return answer;
	}

	private static JsonObject remind(int isRemind) {
		JsonObject data = new JsonObject();
		data.addProperty("isRemind", isRemind);
		return code(0, data);
	}

	private static JsonObject huifu(String status, String description, String data) {
		JsonObject answer = Reply.status(status, description);
		answer.addProperty("data", data);
		return answer;
	}
}
