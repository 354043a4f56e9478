/*
 * Part of the stand-in for the app's backend (see ApiServer): checkout and payment (NoPaidOrderActivity,
 * PayActivity). Money is in fen. commitOrder writes a row of table "orders" in OrderRoutes' shape:
 *   {id, orderNo, userId, status "8" (unpaid), addressId, recever, receverPhone, addres, remark, couponId,
 *    items: [{productId, productName, img (store path "/img/.."), onePrice, num}], scoreNum (score spent),
 *    scoreMoney, giveScoreNum, productMoney, postMoney, couponMoney, totalMoney, createTime (ms)}
 * Only Alipay's call to notify_url (given in the order info) pays an order: status "1" (待发货).
 * The address is the user's row of table "addresses" (AddressRoutes), the default (defaultAddress 2) first.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class CheckoutRoutes {
	/** Post is free from this product sum on, else POST_MONEY. */
	static final int FREE_POST_FROM = 5000;
	static final int POST_MONEY = 800;

	static void register(ApiServer server) {
		Store store = server.store;
		// NoPaidEntity: the order the chosen cart lines would make, with the user's default address
		server.route("/j/myshop/productOrder/createOrderByMyCart", request -> {
			String userId = request.param("userId");
			List<JsonObject> lines = lines(store, userId, request.param("myCartIdList"));
			return lines == null ? Reply.status("1", "商品已不在购物车中") : Reply.ok(preview(store, request, userId, lines));
		});
		// NoPaidEntity: buying one product now: a cart line of 1 (or the line myCartId names, kept from before)
		server.route("/j/myshop/productOrder/createOrderByProduct", request -> {
			String userId = request.param("userId");
			JsonObject product = store.byField("products", "id", request.param("productId"));
			if (store.byField("users", "userId", userId) == null || product == null) {
				return Reply.status("1", "商品不存在");
			}
			JsonObject line = CartRoutes.own(store, userId, request.param("myCartId"));
			if (line == null) {
				line = new JsonObject();
				line.addProperty("id", String.valueOf(store.nextId()));
				line.addProperty("userId", userId);
				line.addProperty("productId", product.get("id").getAsString());
				line.addProperty("num", 1);
				store.insert("cart", line);
			}
			List<JsonObject> lines = new ArrayList<JsonObject>();
			lines.add(line);
			return Reply.ok(preview(store, request, userId, lines));
		});
		// PaidEntity: makes the order (unpaid) from the cart lines, spends the coupon and score, empties those lines
		server.route("/j/myshop/productOrder/commitOrder", request -> {
			String userId = request.param("userId");
			List<JsonObject> lines = lines(store, userId, request.param("myCartIdList"));
			if (lines == null) {
				return failed("商品已不在购物车中");
			}
			JsonObject address = store.first("addresses", row -> row.get("userId").getAsString().equals(userId)
					&& row.get("addressId").getAsString().equals(request.param("addressId")));
			if (address == null) {
				return failed("请完善收货地址！");
			}
			JsonObject order = preview(store, request, userId, lines);
			deliverTo(order, address);
			int productMoney = order.get("productMoney").getAsInt();
			String couponId = request.param("myCouponId");
			JsonObject coupon = null;
			if (!couponId.isEmpty()) {
				coupon = CouponRoutes.owned(store, userId, couponId);
				if (coupon == null || CouponRoutes.status(store, coupon) != 1
						|| !CouponRoutes.fits(CouponRoutes.coupon(store, coupon), productMoney)) {
					return failed("该优惠券不可用");
				}
			}
			int couponMoney = coupon == null ? 0 : CouponRoutes.sun(CouponRoutes.coupon(store, coupon));
			int scoreNum = request.intParam("scoreNum", 0);
			if (scoreNum > order.get("scoreNum").getAsInt()) {
				return failed("积分不足");
			}
			int totalMoney = productMoney + order.get("postMoney").getAsInt() - couponMoney - scoreNum;
			if (totalMoney != request.intParam("totalMoney", -1)) {
				return failed("订单金额有误，请重新提交");
			}
			JsonArray items = order.remove("cartList").getAsJsonArray();
			for (int i = 0; i < lines.size(); i++) {
				JsonObject item = items.get(i).getAsJsonObject();
				item.remove("id");
				item.addProperty("img", store.byField("products", "id", lines.get(i).get("productId").getAsString())
						.getAsJsonArray("imgUrlList").get(0).getAsString());
			}
			String id = String.valueOf(store.nextId());
			order.addProperty("id", id);
			order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
			order.addProperty("userId", userId);
			order.addProperty("status", "8");
			order.addProperty("remark", request.param("remark"));
			order.addProperty("couponId", couponId);
			order.add("items", items);
			order.addProperty("scoreNum", scoreNum);
			order.addProperty("scoreMoney", scoreNum);
			order.addProperty("couponMoney", couponMoney);
			order.addProperty("totalMoney", totalMoney);
			order.addProperty("createTime", System.currentTimeMillis());
			store.insert("orders", order);
			if (coupon != null) {
				coupon.addProperty("state", "2");
			}
			if (scoreNum > 0) {
				ScoreRoutes.change(store, userId, -scoreNum, "积分抵现");
			}
			store.remove("cart", lines::contains);
			JsonObject paid = new JsonObject();
			for (String field : new String[] {"id", "orderNo", "recever", "receverPhone", "addres", "totalMoney"}) {
				paid.add(field, order.get(field));
			}
			return Reply.ok(paid);
		});
		// ZhiFuBaoEntity: the order info handed to Alipay's PayTask
		server.route("/j/myshop/alipay/appPay", request -> {
			JsonObject order = unpaid(store, request);
			if (order == null) {
				return Reply.status("1");
			}
			JsonObject answer = Reply.ok();
			answer.addProperty("data", "out_trade_no=\"" + order.get("orderNo").getAsString()
					+ "\"&subject=\"订单" + order.get("orderNo").getAsString()
					+ "\"&total_fee=\"" + String.format("%.2f", order.get("totalMoney").getAsInt() / 100.0)
					+ "\"&notify_url=\"" + request.url("/j/myshop/alipay/notify") + "\"&payment_type=\"1\"");
			return answer;
		});
		// Alipay's call to notify_url once the user paid: the order becomes paid
		server.route("/j/myshop/alipay/notify", request -> {
			JsonObject order = store.first("orders", row -> row.get("orderNo").getAsString().equals(request.param("out_trade_no"))
					&& row.get("status").getAsString().equals("8"));
			if (order == null || !request.param("trade_status").equals("TRADE_SUCCESS")) {
				return Reply.status("1");
			}
			order.addProperty("status", "1");
			return Reply.ok();
		});
		// WeiXinEntity: the prepay parameters handed to WeChat's sendReq
		server.route("/j/myshop/weiXinPay/appPay", request -> {
			JsonObject order = unpaid(store, request);
			if (order == null) {
				return Reply.status("1");
			}
			JsonObject data = new JsonObject();
			data.addProperty("appid", "YOUR_WECHAT_APP_ID");
			data.addProperty("noncestr", Long.toHexString(System.nanoTime()));
			data.addProperty("package", "Sign=WXPay");
			data.addProperty("partnerid", "YOUR_WECHAT_PARTNER_ID");
			data.addProperty("prepayid", "wx" + order.get("orderNo").getAsString());
			data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder signed = new StringBuilder();
			for (String key : data.keySet()) {
				signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(data.get(key).getAsString());
			}
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
			data.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
			return Reply.ok(data);
		});
	}

	/** The user's cart rows the comma list names, or null when the user or any of them is missing. */
	private static List<JsonObject> lines(Store store, String userId, String cartIds) {
		if (store.byField("users", "userId", userId) == null) {
			return null;
		}
		List<JsonObject> lines = new ArrayList<JsonObject>();
		for (String cartId : cartIds.split(",")) {
			JsonObject line = CartRoutes.own(store, userId, cartId.trim());
			if (line == null) {
				return null;
			}
			lines.add(line);
		}
		return lines;
	}

	/** A NoPaidItem for the lines: the user's default (else first) address, sums, the score the user may spend. */
	private static JsonObject preview(Store store, ApiServer.Request request, String userId, List<JsonObject> lines) {
		JsonObject order = new JsonObject();
		JsonObject address = store.first("addresses", row -> row.get("userId").getAsString().equals(userId)
				&& row.get("defaultAddress").getAsInt() == 2);
		if (address == null) {
			address = store.first("addresses", row -> row.get("userId").getAsString().equals(userId));
		}
		if (address != null) {
			deliverTo(order, address);
		}
		JsonArray cartList = new JsonArray();
		int productMoney = 0;
		for (JsonObject cart : lines) {
			JsonObject line = CartRoutes.line(store, request, cart);
			line.remove("stockNum");
			productMoney += line.get("onePrice").getAsInt() * line.get("num").getAsInt();
			cartList.add(line);
		}
		order.add("cartList", cartList);
		int score = Math.min(store.byField("users", "userId", userId).get("score").getAsInt(), productMoney);
		order.addProperty("scoreNum", score);
		order.addProperty("scoreMoney", score);
		order.addProperty("giveScoreNum", productMoney / 100);
		order.addProperty("productMoney", productMoney);
		order.addProperty("postMoney", productMoney >= FREE_POST_FROM ? 0 : POST_MONEY);
		return order;
	}

	private static void deliverTo(JsonObject order, JsonObject address) {
		order.addProperty("addressId", address.get("addressId").getAsString());
		order.addProperty("recever", address.get("consigneeName").getAsString());
		order.addProperty("receverPhone", address.get("consigneeMobile").getAsString());
		order.addProperty("addres", address.get("provinceName").getAsString() + address.get("cityName").getAsString()
				+ address.get("consigneeAdress").getAsString());
	}

	/** The user's unpaid order named by productOrderId, or null. */
	private static JsonObject unpaid(Store store, ApiServer.Request request) {
		return store.first("orders", row -> row.get("id").getAsString().equals(request.param("productOrderId"))
				&& row.get("userId").getAsString().equals(request.param("userId")) && row.get("status").getAsString().equals("8"));
	}

	/** PaidEntity refused: status "1" and the reason the screen shows. */
	private static JsonObject failed(String errorMessage) {
		JsonObject answer = Reply.status("1");
		answer.addProperty("errorMessage", errorMessage);
		return answer;
	}
}
