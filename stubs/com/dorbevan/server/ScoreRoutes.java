/*
 * Part of the stand-in for the app's backend (see ApiServer): the user's score (MyScoreActivity, ScoreRecordActivity)
 * and exchanging it for a product (ScoreSubmitActivity). Every change of a user's score goes through change(): it
 * writes a row {userId, score, appType, scoreType, scoreDate} to table "scoreLogs" and moves users.score by as much.
 * A product can be exchanged when its row has exchangeScore; an exchange makes an "orders" row (OrderRoutes' shape,
 * status "0", no money) and lowers the product's stockNum.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class ScoreRoutes {
	private static final int RECORDS_PAGE = 10;

	static void register(ApiServer server) {
		Store store = server.store;
		// ScoreEntity: the user's name, photo and score, and the products the score can buy
		server.route("/j/myshop/userCenter/myScore", request -> {
			JsonObject user = store.byField("users", "userId", request.param("optUserId"));
			if (user == null) {
				return Reply.status("1");
			}
			JsonObject userInfo = new JsonObject();
			userInfo.addProperty("photo", request.url(user.get("photo").getAsString()));
			userInfo.addProperty("realName", user.get("realName").getAsString());
			JsonObject scoreInfo = new JsonObject();
			scoreInfo.addProperty("score", user.get("score").getAsInt());
			JsonArray list = new JsonArray();
			for (JsonObject product : store.find("products", row -> row.has("exchangeScore"))) {
				JsonObject item = new JsonObject();
				item.addProperty("id", product.get("id").getAsString());
				item.addProperty("name", product.get("title").getAsString());
				item.addProperty("image", Rows.image(request, product));
				item.addProperty("exchangeScore", product.get("exchangeScore").getAsInt());
				item.addProperty("showPrice", String.format("%.2f", product.get("payPrice").getAsInt() / 100.0));
				item.addProperty("stockNum", product.get("stockNum").getAsInt());
				list.add(item);
			}
			JsonObject page = new JsonObject();
			page.addProperty("pageNo", 1);
			page.add("list", list);
			JsonObject data = new JsonObject();
			data.add("page", page);
			data.add("userInfo", userInfo);
			data.add("scoreInfo", scoreInfo);
			return Reply.ok(data);
		});
		// ScoreRecorEntity: SUCCESS with one page (scoreRecoredLogsData.curretlyPage) of the user's changes, the
		// latest first; FAIL for an unknown user
		server.route("/portal/score/scoreRecoredLogs.html", request -> {
			JsonObject req = AccountRoutes.json(request, "scoreRecoredLogsData");
			String userId = AccountRoutes.text(req, "userId");
			if (store.byField("users", "userId", userId) == null) {
				return Reply.status("FAIL");
			}
			List<JsonObject> logs = store.find("scoreLogs", row -> row.get("userId").getAsString().equals(userId));
			Collections.reverse(logs);
			int from = Math.min(logs.size(), (Math.max(1, Integer.parseInt(AccountRoutes.text(req, "curretlyPage"))) - 1) * RECORDS_PAGE);
			JsonArray dataList = new JsonArray();
			for (JsonObject log : logs.subList(from, Math.min(logs.size(), from + RECORDS_PAGE))) {
				JsonObject item = log.deepCopy();
				item.remove("userId");
				dataList.add(item);
			}
			JsonObject data = new JsonObject();
			data.addProperty("totalPage", (logs.size() + RECORDS_PAGE - 1) / RECORDS_PAGE);
			data.add("dataList", dataList);
			JsonObject answer = Reply.status("SUCCESS");
			answer.add("data", data);
			return answer;
		});
		// ScoreRoot: "0" with the order made; "2" not a score product, "3" num <= 0, "4" too few in stock, "5" too
		// little score, "1" an unknown user or an address not theirs
		server.route("/j/myshop/productOrder/exchangeScore4Product", request -> {
			String userId = request.param("optUserId");
			JsonObject user = store.byField("users", "userId", userId);
			JsonObject address = store.first("addresses", row -> row.get("addressId").getAsString().equals(request.param("addressId"))
					&& row.get("userId").getAsString().equals(userId));
			JsonObject product = store.byField("products", "id", request.param("productId"));
			int num = request.intParam("num", 0);
			if (user == null || address == null) {
				return Reply.status("1");
			}
			if (product == null || !product.has("exchangeScore")) {
				return Reply.status("2");
			}
			if (num <= 0) {
				return Reply.status("3");
			}
			if (product.get("stockNum").getAsInt() < num) {
				return Reply.status("4");
			}
			int scoreNum = product.get("exchangeScore").getAsInt() * num;
			if (user.get("score").getAsInt() < scoreNum) {
				return Reply.status("5");
			}
			product.addProperty("stockNum", product.get("stockNum").getAsInt() - num);
			change(store, userId, -scoreNum, "积分兑换");
			String id = String.valueOf(store.nextId());
			JsonObject item = new JsonObject();
			item.addProperty("productId", product.get("id").getAsString());
			item.addProperty("productName", product.get("title").getAsString());
			item.addProperty("img", product.getAsJsonArray("imgUrlList").get(0).getAsString());
			item.addProperty("onePrice", 0);
			item.addProperty("num", num);
			item.addProperty("isScoreShop", 1);
			item.addProperty("exchangeScore", product.get("exchangeScore").getAsInt());
			JsonArray items = new JsonArray();
			items.add(item);
			JsonObject order = new JsonObject();
			order.addProperty("id", id);
			order.addProperty("orderNo", String.valueOf(System.currentTimeMillis()) + id);
			order.addProperty("userId", userId);
			order.addProperty("status", "0");
			order.addProperty("addressId", address.get("addressId").getAsString());
			order.addProperty("recever", address.get("consigneeName").getAsString());
			order.addProperty("receverPhone", address.get("consigneeMobile").getAsString());
			order.addProperty("addres", address.get("provinceName").getAsString() + address.get("cityName").getAsString()
					+ address.get("consigneeAdress").getAsString());
			order.addProperty("couponId", "");
			order.add("items", items);
			order.addProperty("productMoney", 0);
			order.addProperty("postMoney", 0);
			order.addProperty("couponMoney", 0);
			order.addProperty("totalMoney", 0);
			order.addProperty("createTime", System.currentTimeMillis());
			order.addProperty("isScoreShop", 1);
			order.addProperty("scoreNum", scoreNum);
			order.addProperty("exchangeScore", scoreNum);
			order.addProperty("remark", request.param("remark"));
			store.insert("orders", order);
			JsonObject data = new JsonObject();
			for (String key : new String[] {"id", "addressId", "recever", "receverPhone", "addres", "orderNo", "status"}) {
				data.add(key, order.get(key));
			}
			data.addProperty("userId", Integer.parseInt(userId));
			data.addProperty("scoreNum", scoreNum);
			data.addProperty("exchangeScore", product.get("exchangeScore").getAsInt());
			data.addProperty("isScoreShop", 1);
			data.addProperty("statusString", "待确认");
			return Reply.ok(data);
		});
	}

	/** Moves the user's score by score and logs the change under scoreType. */
	static void change(Store store, String userId, int score, String scoreType) {
		synchronized (store) {
			JsonObject user = store.byField("users", "userId", userId);
			user.addProperty("score", user.get("score").getAsInt() + score);
			JsonObject log = new JsonObject();
			log.addProperty("userId", userId);
			log.addProperty("score", score);
			log.addProperty("appType", "2");
			log.addProperty("scoreType", scoreType);
			log.addProperty("scoreDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.insert("scoreLogs", log);
		}
	}
}
