/*
 * Part of the stand-in for the app's backend (see ApiServer): the user's orders (MyOrderActivity, AllOrderListAdapter,
 * OneOrderActivity) from table "orders", and their shipment traces (CheckTheLogisticsActivity) from table
 * "logistics". Order status: "8" unpaid, "0"/"1" paid and waiting, "2" shipped, "3" received, "4" done,
 * "5" cancelled; confirming receipt moves "2" to "3"; "4", "5" and "8" may be deleted. Status "0" answers success.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class OrderRoutes {
	private static final List<String> STATUS = Arrays.asList("0", "1", "2", "3", "4", "5", "8");
	private static final List<String> STATUS_STRING = Arrays.asList("待确认", "待发货", "已发货", "已收货", "已完成", "已取消", "待付款");

	static void register(ApiServer server) {
		Store store = server.store;
		// GetOrderListEntity: the user's orders, newest first; no "list" when there is none
		server.route("/j/myshop/productOrder/getOrderList", request -> {
			if (store.byField("users", "userId", request.param("userId")) == null) {
				return Reply.status("1", "用户不存在");
			}
			List<JsonObject> orders = store.find("orders", row -> row.get("userId").getAsString().equals(request.param("userId")));
			orders.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
			JsonObject page = new Page<JsonObject>(request, orders, 10).json(order -> order(request, order));
			if (orders.isEmpty()) {
				page.remove("list");
			}
			return Reply.ok(page);
		});
		// NoPaidEntity
		server.route("/j/myshop/productOrder/getProductOrderById", request -> {
			JsonObject order = find(store, request);
			return order == null ? Reply.status("1", "订单不存在") : Reply.ok(order(request, order));
		});
		server.route("/j/myshop/productOrder/deleteOrder", request -> {
			JsonObject order = find(store, request);
			if (order == null || !Arrays.asList("4", "5", "8").contains(order.get("status").getAsString())) {
				return Reply.status("1", "订单不能删除");
			}
			store.remove("orders", row -> row == order);
			return Reply.ok();
		});
		server.route("/j/myshop/productOrder/receivingOK", request -> {
			JsonObject order = find(store, request);
			if (order == null || !request.param("isOK").equals("ok") || !order.get("status").getAsString().equals("2")) {
				return Reply.status("1", "订单不能确认收货");
			}
			order.addProperty("status", "3");
			return Reply.ok();
		});
		// CheckAdressEntity: the trace of the order's orderNo, newest first
		server.route("/j/myshop/productOrder/postQuery", request -> {
			JsonObject order = find(store, request);
			JsonObject trace = order == null ? null : store.byField("logistics", "orderNo", order.get("orderNo").getAsString());
			return trace == null ? Reply.status("1", "暂无物流信息") : Reply.ok(trace.deepCopy());
		});
	}

	/** The request's order (productOrderId) when it is the request's user's. */
	private static JsonObject find(Store store, ApiServer.Request request) {
		return store.first("orders", row -> row.get("id").getAsString().equals(request.param("productOrderId"))
				&& row.get("userId").getAsString().equals(request.param("userId")));
	}

	/** A NoPaidItem: the row with its statusString, and its items as cartList with absolute images. */
	static JsonObject order(ApiServer.Request request, JsonObject row) {
		JsonObject order = row.deepCopy();
		order.remove("items");
		order.addProperty("statusString", STATUS_STRING.get(STATUS.indexOf(row.get("status").getAsString())));
		JsonArray cartList = new JsonArray();
		for (JsonElement element : row.getAsJsonArray("items")) {
			JsonObject item = element.getAsJsonObject().deepCopy();
			item.addProperty("img", request.url(item.get("img").getAsString()));
			cartList.add(item);
		}
		order.add("cartList", cartList);
		return order;
	}
}
