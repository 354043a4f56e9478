/*
 * Part of the stand-in for the app's backend (see ApiServer): list rows that point at a product, article or subject
 * (referType "product", "articleInfo", "subject"), shared by the route classes.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Rows {
	/** The store table of what referType names. */
	static String table(String referType) {
		return referType.equals("product") ? "products" : referType.equals("subject") ? "subjects" : "articles";
	}

	/** The type the app's collection calls send for referType. */
	static String collectType(String referType) {
		return referType.equals("product") ? "myshop_product" : referType.equals("subject") ? "myshop_subject" : "myshop_article";
	}

	/** A product's first picture, an article's or subject's head image, made absolute. */
	static String image(ApiServer.Request request, JsonObject target) {
		String path = target.has("imgUrlList") ? target.getAsJsonArray("imgUrlList").get(0).getAsString()
				: target.get("headImage").getAsString();
		return request.url(path);
	}

	/** Adds collectNum and, when the request names a user, isCollect (0 collected, 1 not). */
	static void collect(Store store, ApiServer.Request request, JsonObject into, String type, String id) {
		into.addProperty("collectNum", store.find("collections",
				row -> row.get("type").getAsString().equals(type) && row.get("dataId").getAsString().equals(id)).size());
		String userId = request.param("userId");
		if (!userId.isEmpty()) {
			into.addProperty("isCollect", store.first("collections", row -> row.get("type").getAsString().equals(type)
					&& row.get("dataId").getAsString().equals(id) && row.get("userId").getAsString().equals(userId)) != null ? 0 : 1);
		}
	}

	/** A ListItem: {referType, referId, title, image} of the referenced row. */
	static JsonObject item(Store store, ApiServer.Request request, JsonObject ref) {
		String referType = ref.get("referType").getAsString();
		String referId = ref.get("referId").getAsString();
		JsonObject target = store.byField(table(referType), "id", referId);
		JsonObject item = new JsonObject();
		item.addProperty("referType", referType);
		item.addProperty("referId", referId);
		item.addProperty("title", target.get("title").getAsString());
		item.addProperty("image", image(request, target));
		return item;
	}

	/** A HomeList: the ListItem fields, recommend, the collect state and, when the ref lists some, itemList. */
	static JsonObject home(Store store, ApiServer.Request request, JsonObject ref) {
		JsonObject row = item(store, request, ref);
		row.addProperty("recommend", ref.has("recommend") ? ref.get("recommend").getAsString() : "");
		collect(store, request, row, collectType(row.get("referType").getAsString()), row.get("referId").getAsString());
		if (ref.has("itemList")) {
			JsonArray items = new JsonArray();
			for (JsonElement child : ref.getAsJsonArray("itemList")) {
				items.add(item(store, request, child.getAsJsonObject()));
			}
			row.add("itemList", items);
		}
		return row;
	}
}
