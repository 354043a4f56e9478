/*
 * Part of the stand-in for the app's backend (see ApiServer): the shopping cart (ShoppingCartActivity,
 * NoPaidOrderActivity's quantity editor). Table "cart": rows {id, userId, productId, num}, one per product line.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class CartRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// GetShopEntity: the user's cart lines
		server.route("/j/myshop/mycart/get", request -> answer(store, request));
		// GetShopEntity: mapString "cartId=num,cartId=num": sets each named line's quantity, 0 removes the line
		server.route("/j/myshop/mycart/updateAll", request -> {
			String userId = request.param("userId");
			if (store.byField("users", "userId", userId) == null) {
				return Reply.status("1");
			}
			for (String pair : request.param("mapString").split(",")) {
				String[] idNum = pair.split("=");
				JsonObject line = own(store, userId, idNum[0]);
				if (idNum.length != 2 || line == null) {
					return Reply.status("1");
				}
				int num = Integer.parseInt(idNum[1].trim());
				if (num == 0) {
					store.remove("cart", row -> row == line);
				} else {
					line.addProperty("num", num);
				}
			}
			return answer(store, request);
		});
	}

	/** The user's cart row of that id, or null. */
	static JsonObject own(Store store, String userId, String cartId) {
		return store.first("cart", row -> row.get("id").getAsString().equals(cartId)
				&& row.get("userId").getAsString().equals(userId));
	}

	/** A ShoppingEntity: the cart row with its product's name, first picture, price (fen) and stock. */
	static JsonObject line(Store store, ApiServer.Request request, JsonObject cart) {
		JsonObject product = store.byField("products", "id", cart.get("productId").getAsString());
		JsonObject line = new JsonObject();
		line.addProperty("id", cart.get("id").getAsString());
		line.addProperty("productId", product.get("id").getAsString());
		line.addProperty("productName", product.get("title").getAsString());
		line.addProperty("img", Rows.image(request, product));
		line.addProperty("onePrice", product.get("payPrice").getAsInt());
		line.addProperty("num", cart.get("num").getAsInt());
		line.addProperty("stockNum", product.get("stockNum").getAsInt());
		return line;
	}

	private static JsonObject answer(Store store, ApiServer.Request request) {
		String userId = request.param("userId");
		if (store.byField("users", "userId", userId) == null) {
			return Reply.status("1");
		}
		JsonArray list = new JsonArray();
		for (JsonObject cart : store.find("cart", row -> row.get("userId").getAsString().equals(userId))) {
			list.add(line(store, request, cart));
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return Reply.ok(data);
	}
}
