/*
 * Part of the stand-in for the app's backend (see ApiServer): the main shell's other tabs: subjects (FanleiFragment),
 * single products (DanpinFragment) and the user centre (WoDeFragment).
 */
package com.dorbevan.server;

import com.google.gson.JsonObject;

class TabRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// SubjectEntity: a page of subjects as HomeList rows, their items in itemList
		server.route("/j/myshop/home/subject", request -> Reply.ok(new Page<JsonObject>(request, store.find("subjects", row -> true), 10)
				.json(subject -> {
					JsonObject ref = new JsonObject();
					ref.addProperty("referType", "subject");
					ref.addProperty("referId", subject.get("id").getAsString());
					ref.add("itemList", subject.get("items"));
					return Rows.home(store, request, ref);
				})));
		// DanPinEntitiy: a page of the products with isDanPin as asked
		server.route("/j/myshop/product/getProducts", request -> Reply.ok(new Page<JsonObject>(request,
				store.find("products", row -> row.get("isDanPin").getAsString().equals(request.param("isDanPin"))), 10)
				.json(product -> {
					JsonObject item = new JsonObject();
					item.addProperty("id", product.get("id").getAsString());
					item.addProperty("name", product.get("name").getAsString());
					item.addProperty("danPinImg", Rows.image(request, product));
					item.addProperty("payPrice", product.get("payPrice").getAsInt());
					Rows.collect(store, request, item, "myshop_product", product.get("id").getAsString());
					return item;
				})));
		// WoDeEntity: the user's details, score, unread system messages and the first page of each kind of collection
		server.route("/j/myshop/userCenter/center", request -> {
			String userId = request.param("optUserId");
			JsonObject user = store.byField("users", "userId", userId);
			if (user == null) {
				return CollectRoutes.failure("请先登录");
			}
			JsonObject data = new JsonObject();
			data.addProperty("notSeeSystemMessageCount", store.find("messages",
					row -> row.get("userId").getAsString().equals(userId) && row.get("isSee").getAsString().equals("2")).size());
			for (String type : new String[] {"myshop_product", "myshop_subject", "myshop_article"}) {
				data.add(type + "Page", CollectRoutes.page(store, request, userId, type).json(row -> CollectRoutes.item(store, request, row)));
			}
			JsonObject userInfo = new JsonObject();
			userInfo.addProperty("photo", request.url(user.get("photo").getAsString()));
			userInfo.addProperty("realName", user.get("realName").getAsString());
			data.add("userInfo", userInfo);
			JsonObject scoreInfo = new JsonObject();
			scoreInfo.add("score", user.get("score"));
			data.add("scoreInfo", scoreInfo);
			return Reply.ok(data);
		});
	}
}
