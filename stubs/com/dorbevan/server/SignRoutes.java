/*
 * Part of the stand-in for the app's backend (see ApiServer): the daily sign-in (MainActivity's panel,
 * SignInActivity). A call signs the user in for today once: the score of table "signRule" for the appType goes
 * through ScoreRoutes.change (a "签到" row in "scoreLogs", users.score raised). The answer is SignInEntity: the
 * month's calendar with the signed days, the days signed in a row up to today, the rule and the user's photo.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class SignRoutes {
	private static final String SIGN = "签到";

	static void register(ApiServer server) {
		Store store = server.store;
		server.route("/portal/score/signByAppType.html", request -> {
			String userId = request.param("userId");
			JsonObject user = store.byField("users", "userId", userId);
			JsonObject rule = store.byField("signRule", "appType", request.param("appType"));
			if (user == null || rule == null) {
				return Reply.status("1");
			}
			LocalDate today = LocalDate.now();
			int score = rule.get("score").getAsInt();
			synchronized (store) {
				if (!signed(store, userId, today)) {
					ScoreRoutes.change(store, userId, score, SIGN);
				}
			}
			int days = 0;
			while (signed(store, userId, today.minusDays(days))) {
				days++;
			}
			JsonArray list = new JsonArray();
			LocalDate first = today.withDayOfMonth(1);
			for (int i = 0; i < first.getDayOfWeek().getValue() % 7; i++) {
				list.add(day("", "", "1", "1"));
			}
			for (LocalDate date = first; date.getMonth() == today.getMonth(); date = date.plusDays(1)) {
				list.add(day(String.valueOf(date.getDayOfMonth()), date.toString(), signed(store, userId, date) ? "0" : "1",
						date.isAfter(today) ? "1" : "0"));
			}
			JsonObject userInfo = new JsonObject();
			userInfo.addProperty("photo", request.url(user.get("photo").getAsString()));
			JsonObject data = new JsonObject();
			data.addProperty("ruleIntroduction", rule.get("ruleIntroduction").getAsString());
			data.addProperty("nowDate", today.toString());
			data.addProperty("continousDays", days);
			data.add("list", list);
			data.addProperty("tipCotent", "已连续签到" + days + "天，今日获得" + score + "积分");
			data.add("userInfo", userInfo);
			data.addProperty("signScore", score);
			return Reply.ok(data);
		});
	}

	private static boolean signed(Store store, String userId, LocalDate date) {
		return store.first("scoreLogs", row -> row.get("userId").getAsString().equals(userId)
				&& row.get("scoreType").getAsString().equals(SIGN)
				&& row.get("scoreDate").getAsString().startsWith(date.toString())) != null;
	}

	private static JsonObject day(String day, String date, String sign, String todayBefore) {
		JsonObject item = new JsonObject();
		item.addProperty("day", day);
		item.addProperty("date", date);
		item.addProperty("sign", sign);
		item.addProperty("todayBefore", todayBefore);
		return item;
	}
}
