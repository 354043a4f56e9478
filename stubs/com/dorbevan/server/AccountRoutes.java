/*
 * Part of the stand-in for the app's backend (see ApiServer): the account (LoginActivity, RegisterActivity,
 * RestePassActivity, BoundActivity, UserInfoActivity) and the invitation (InvitationActivity, InpuInvitation).
 * Table "users": {userId, mobile, password, realName, gender (1 male, 2 female), photo, birthYear, score,
 * invitationCode, invitedBy, pushId}. Table "smsCodes": {mobile, code, use}: one code per mobile, logged here
 * instead of being sent. Table "invitationRule": the invitation page's texts and the score a code gives.
 */
package com.dorbevan.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;

class AccountRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ApiServer server) {
		Store store = server.store;
		// {"status":...}: USER_EXIST (use 1, register), USER_NOT_EXIST (use 2, find password), FAIL or SUCCESS
		server.route("/portal/sms/sendCode.html", request -> {
			JsonObject req = json(request, "mobileData");
			String mobile = text(req, "mobile");
			String use = text(req, "use");
			JsonObject user = store.byField("users", "mobile", mobile);
			if (use.equals("1") && user != null) {
				return Reply.status("USER_EXIST");
			}
			if (use.equals("2") && user == null) {
				return Reply.status("USER_NOT_EXIST");
			}
			if (!mobile.matches("1[3-9]\\d{9}") || use.equals("3") && user != null) {
				return Reply.status("FAIL");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			store.remove("smsCodes", row -> row.get("mobile").getAsString().equals(mobile));
			JsonObject row = new JsonObject();
			row.addProperty("mobile", mobile);
			row.addProperty("code", code);
			row.addProperty("use", use);
			store.insert("smsCodes", row);
			System.out.println("SMS code for " + mobile + ": " + code);
			return Reply.status("SUCCESS");
		});
		// UserEntity: SUCCESS with the new user, CODE_ERROR or USER_EXIST
		server.route("/portal/user/register.html", request -> {
			JsonObject req = json(request, "registerData");
			String mobile = text(req, "username");
			if (!useCode(store, mobile, text(req, "checkCode"))) {
				return Reply.status("CODE_ERROR");
			}
			if (store.byField("users", "mobile", mobile) != null) {
				return Reply.status("USER_EXIST");
			}
			String userId = String.valueOf(store.nextId());
			JsonObject user = new JsonObject();
			user.addProperty("userId", userId);
			user.addProperty("mobile", mobile);
			user.addProperty("password", text(req, "password"));
			user.addProperty("realName", "用户" + mobile.substring(mobile.length() - 4));
			user.addProperty("gender", 1);
			user.addProperty("photo", "/img/item.png");
			user.addProperty("birthYear", 1990);
			user.addProperty("score", 0);
			user.addProperty("invitationCode", "DY" + userId);
			user.addProperty("pushId", text(req, "pushId"));
			store.insert("users", user);
			JsonObject answer = Reply.status("SUCCESS");
			answer.add("data", profile(store, request, user));
			return answer;
		});
		// {"status":"SUCCESS","data":{userId, photo, realName}}, USER_NOT_EXIST or PASSWORD_ERROR
		server.route("/portal/user/login.html", request -> {
			JsonObject req = json(request, "loginData");
			JsonObject user = store.byField("users", "mobile", text(req, "username"));
			if (user == null) {
				return Reply.status("USER_NOT_EXIST");
			}
			if (!user.get("password").getAsString().equals(text(req, "password"))) {
				return Reply.status("PASSWORD_ERROR");
			}
			user.addProperty("pushId", text(req, "pushId"));
			JsonObject data = new JsonObject();
			data.addProperty("userId", user.get("userId").getAsString());
			data.addProperty("photo", request.url(user.get("photo").getAsString()));
			data.addProperty("realName", user.get("realName").getAsString());
			JsonObject answer = Reply.status("SUCCESS");
			answer.add("data", data);
			return answer;
		});
		// SUCCESS once the password is the new one, CODE_ERROR
		server.route("/portal/user/findPassword.html", request -> {
			JsonObject req = json(request, "findData");
			String mobile = text(req, "username");
			JsonObject user = store.byField("users", "mobile", mobile);
			if (user == null || !useCode(store, mobile, text(req, "checkCode"))) {
				return Reply.status("CODE_ERROR");
			}
			user.addProperty("password", text(req, "password"));
			return Reply.status("SUCCESS");
		});
		// SUCCESS once the user's mobile is the new one (the first binding gives 30 score), CODE_ERROR, FAIL
		server.route("/portal/user/bindingMobile.html", request -> {
			JsonObject req = json(request, "bindingData");
			String mobile = text(req, "mobile");
			JsonObject user = store.byField("users", "userId", text(req, "userId"));
			if (user == null) {
				return Reply.status("FAIL");
			}
			if (!useCode(store, mobile, text(req, "checkCode"))) {
				return Reply.status("CODE_ERROR");
			}
			user.addProperty("mobile", mobile);
			String userId = user.get("userId").getAsString();
			if (store.first("scoreLogs", row -> row.get("userId").getAsString().equals(userId)
					&& row.get("scoreType").getAsString().equals("绑定手机")) == null) {
				ScoreRoutes.change(store, userId, 30, "绑定手机");
			}
			return Reply.status("SUCCESS");
		});
		// UserEntity: SUCCESS with {realName, gender, photo, birthYear, mobile, addressCount}, FAIL
		server.route("/portal/user/userInfo.html", request -> {
			JsonObject user = store.byField("users", "userId", text(json(request, "userInfoData"), "userId"));
			if (user == null) {
				return Reply.status("FAIL");
			}
			JsonObject answer = Reply.status("SUCCESS");
			answer.add("data", profile(store, request, user));
			return answer;
		});
		server.route("/portal/user/updateUserInfo.html", request -> {
			JsonObject req = json(request, "userInfoData");
			JsonObject user = store.byField("users", "userId", text(req, "userId"));
			if (user == null || text(req, "realName").isEmpty()) {
				return Reply.status("FAIL");
			}
			user.addProperty("realName", text(req, "realName"));
			user.addProperty("gender", req.get("gender").getAsInt());
			user.addProperty("birthYear", req.get("birthYear").getAsInt());
			return Reply.status("SUCCESS");
		});
		// multipart userId + file: the photo becomes the uploaded file, served by its name
		server.route("/portal/user/uploadImg.html", request -> {
			JsonObject user = store.byField("users", "userId", request.param("userId"));
			if (user == null || request.param("file").isEmpty() || request.intParam("file.size", 0) == 0) {
				return Reply.status("FAIL");
			}
			byte[] photo = request.files.get("file");
			server.route("/img/upload/" + request.param("file"), image -> photo);
			user.addProperty("photo", "/img/upload/" + request.param("file"));
			return Reply.status("SUCCESS");
		});
		// InvitationEntity: the user's code, whether they entered someone's code, and the rule's texts
		server.route("/portal/user/getInvitation.html", request -> {
			JsonObject user = store.byField("users", "userId", request.param("userId"));
			if (user == null) {
				return Reply.status("1");
			}
			JsonObject rule = store.table("invitationRule").get(0).getAsJsonObject();
			String code = user.get("invitationCode").getAsString();
			JsonObject data = new JsonObject();
			data.addProperty("code", code);
			data.addProperty("input", user.has("invitedBy") ? "1" : "0");
			data.addProperty("inputInvitationCode", user.has("invitedBy") ? user.get("invitedBy").getAsString() : "");
			data.addProperty("instruction", rule.get("instruction").getAsString());
			data.addProperty("shareInfo", rule.get("shareInfo").getAsString());
			data.addProperty("shareShortInfo", rule.get("shareShortInfo").getAsString() + code);
			data.addProperty("shareUrl", rule.get("shareUrl").getAsString() + "?code=" + code);
			data.addProperty("shareTitle", rule.get("shareTitle").getAsString());
			data.addProperty("shareImg", request.url(rule.get("shareImg").getAsString()));
			return Reply.ok(data);
		});
		// InvitationHEntity: "0" once the user and the code's owner both have the rule's score, else "1" and why
		server.route("/portal/user/inVitationGiveScore.html", request -> {
			JsonObject user = store.byField("users", "userId", request.param("userId"));
			String code = request.param("invitationCode").trim();
			JsonObject owner = store.byField("users", "invitationCode", code);
			if (user == null) {
				return Reply.status("1", "请先登录");
			}
			if (user.has("invitedBy")) {
				return Reply.status("1", "您已经填写过邀请码");
			}
			if (code.isEmpty() || owner == null) {
				return Reply.status("1", "邀请码不存在");
			}
			if (owner == user) {
				return Reply.status("1", "不能填写自己的邀请码");
			}
			int score = store.table("invitationRule").get(0).getAsJsonObject().get("score").getAsInt();
			user.addProperty("invitedBy", code);
			ScoreRoutes.change(store, user.get("userId").getAsString(), score, "填写邀请码");
			ScoreRoutes.change(store, owner.get("userId").getAsString(), score, "邀请好友");
			JsonObject answer = Reply.status("0");
			answer.addProperty("description", "恭喜获得" + score + "积分");
			return answer;
		});
	}

	/** The form field that carries the request as JSON ({} when missing). */
	static JsonObject json(ApiServer.Request request, String field) {
		String value = request.param(field);
		return value.isEmpty() ? new JsonObject() : JsonParser.parseString(value).getAsJsonObject();
	}

	static String text(JsonObject req, String key) {
		return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString().trim() : "";
	}

	/** True, and the code used up, when it is the one last made for the mobile. */
	private static boolean useCode(Store store, String mobile, String code) {
		return !code.isEmpty() && store.remove("smsCodes",
				row -> row.get("mobile").getAsString().equals(mobile) && row.get("code").getAsString().equals(code));
	}

	/** UserEntity.UserData of a users row. */
	private static JsonObject profile(Store store, ApiServer.Request request, JsonObject user) {
		String userId = user.get("userId").getAsString();
		JsonObject data = new JsonObject();
		data.addProperty("realName", user.get("realName").getAsString());
		data.addProperty("gender", user.get("gender").getAsInt());
		data.addProperty("photo", request.url(user.get("photo").getAsString()));
		data.addProperty("birthYear", user.get("birthYear").getAsInt());
		data.addProperty("mobile", user.get("mobile").getAsString());
		data.addProperty("addressCount", String.valueOf(store.find("addresses",
				row -> row.get("userId").getAsString().equals(userId)).size()));
		return data;
	}
}
