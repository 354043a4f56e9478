/*
 * Part of the stand-in for the app's backend (see ApiServer): a user's collections (table "collections" rows
 * {userId, dataId, type}, type myshop_product, myshop_subject or myshop_article), added and removed from every list
 * and detail screen, and listed page by page on the me tab.
 */
package com.dorbevan.server;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

class CollectRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		// CollectionEntity: {"status":"0"} once the user's collection holds the item
		server.route("/j/app/collection/add", request -> {
			JsonObject error = check(store, request);
			if (error != null) {
				return error;
			}
			if (store.first("collections", row -> same(row, request)) == null) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", user(request));
				row.addProperty("dataId", request.param("dataId"));
				row.addProperty("type", request.param("type"));
				store.insert("collections", row);
			}
			return Reply.ok();
		});
		// CollectionEntity: {"status":"0"} once the item is out of the user's collection
		server.route("/j/app/collection/delete", request -> {
			JsonObject error = check(store, request);
			if (error != null) {
				return error;
			}
			store.remove("collections", row -> same(row, request));
			return Reply.ok();
		});
		// WoDePageNoEntity: {"pageNo":pages,"list":[{id,title,img}]} of one kind, the latest collected first; the
		// type comes as "myshop_product" or as the me tab's page name "myshop_productPage"
		server.route("/j/app/collection/list", request -> {
			if (store.byField("users", "userId", user(request)) == null) {
				return failure("请先登录");
			}
			Page<JsonObject> page = page(store, request, user(request), request.param("type").replace("Page", ""));
			JsonObject data = page.json(row -> item(store, request, row));
			data.addProperty("pageNo", data.remove("totalPage").getAsInt());
			return Reply.ok(data);
		});
	}

	/** One page of the user's collections of a type, the latest first. */
	static Page<JsonObject> page(Store store, ApiServer.Request request, String userId, String type) {
		List<JsonObject> rows = store.find("collections", row -> row.get("userId").getAsString().equals(userId)
				&& row.get("type").getAsString().equals(type));
		Collections.reverse(rows);
		return new Page<JsonObject>(request, rows, 10);
	}

	/** A WoDeImteEntity: {id, title, img} of the collected row. */
	static JsonObject item(Store store, ApiServer.Request request, JsonObject collection) {
		JsonObject target = store.byField(Rows.table(referType(collection.get("type").getAsString())), "id",
				collection.get("dataId").getAsString());
		JsonObject item = new JsonObject();
		item.addProperty("id", target.get("id").getAsString());
		item.addProperty("title", target.get("title").getAsString());
		item.addProperty("img", Rows.image(request, target));
		return item;
	}

	static JsonObject failure(String msg) {
		JsonObject answer = Reply.status("1");
		answer.addProperty("msg", msg);
		return answer;
	}

	/** The list screens send userId, the me tab's own lists optUserId. */
	private static String user(ApiServer.Request request) {
		return request.param("userId").isEmpty() ? request.param("optUserId") : request.param("userId");
	}

	/** The referType of a collection type (Rows.collectType the other way), null for an unknown type. */
	private static String referType(String type) {
		return type.equals("myshop_product") ? "product" : type.equals("myshop_subject") ? "subject"
				: type.equals("myshop_article") ? "articleInfo" : null;
	}

	/** Whether a collections row is the one the request names. */
	private static boolean same(JsonObject row, ApiServer.Request request) {
		return row.get("userId").getAsString().equals(user(request)) && row.get("dataId").getAsString().equals(request.param("dataId"))
				&& row.get("type").getAsString().equals(request.param("type"));
	}

	/** The error answer for an unknown user or an item that is not there; null when the call may go on. */
	private static JsonObject check(Store store, ApiServer.Request request) {
		if (store.byField("users", "userId", user(request)) == null) {
			return failure("请先登录");
		}
		String referType = referType(request.param("type"));
		if (referType == null || store.byField(Rows.table(referType), "id", request.param("dataId")) == null) {
			return failure("收藏的内容不存在");
		}
		return null;
	}
}
