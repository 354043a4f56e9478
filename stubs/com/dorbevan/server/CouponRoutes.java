/*
 * Part of the stand-in for the app's backend (see ApiServer): the user's coupons (CouponsActivity and its fragments,
 * AddCouponsActivity, DiscountCouponactivity at checkout). Table "coupons" {id, code, name, sunString (yuan),
 * startDateString, endDateString}; table "userCoupons" {userId, couponId, state}: state "1" not used, "2" used.
 * The status the app asks by: 1 not used, 2 used, 3 expired (not used and past endDateString).
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

class CouponRoutes {
	static final int PAGE_SIZE = 10;

	static void register(ApiServer server) {
		Store store = server.store;
		// CouponEntity: the first page of each status
		server.route("/j/myshop/myCoupons/myCouponsCenter", request -> {
			String userId = request.param("optUserId");
			if (store.byField("users", "userId", userId) == null) {
				return Reply.status("1");
			}
			JsonObject data = new JsonObject();
			data.add("notUseCoupons", page(store, mine(store, userId, 1), 1));
			data.add("usedCoupons", page(store, mine(store, userId, 2), 1));
			data.add("dueCoupons", page(store, mine(store, userId, 3), 1));
			return Reply.ok(data);
		});
		// CouponspPageEntity: page pagenum of one status; at checkout (orderInput 0 usable, 1 not usable) only the
		// not used coupons that do (not) fit an order of minOrderSun fen
		server.route("/j/myshop/myCoupons/myCoupons", request -> {
			String userId = request.param("optUserId");
			if (store.byField("users", "userId", userId) == null) {
				return Reply.status("1");
			}
			List<JsonObject> rows = mine(store, userId, request.intParam("status", 1));
			if (!request.param("orderInput").isEmpty()) {
				boolean usable = request.param("orderInput").equals("0");
				int orderMoney = request.intParam("minOrderSun", 0);
				rows.removeIf(row -> fits(coupon(store, row), orderMoney) != usable);
			}
			return Reply.ok(page(store, rows, Math.max(1, request.intParam("pagenum", 1))));
		});
		// InvitationHEntity: redeems the coupon whose code is couponNo
		server.route("/j/myshop/myCoupons/distributionCoupon", request -> {
			String userId = request.param("optUserId");
			JsonObject coupon = store.byField("coupons", "code", request.param("couponNo"));
			if (store.byField("users", "userId", userId) == null) {
				return Reply.status("1", "请先登录");
			} else if (coupon == null) {
				return Reply.status("1", "优惠券号码不存在");
			} else if (expired(coupon)) {
				return Reply.status("1", "该优惠券已过期");
			} else if (owned(store, userId, coupon.get("id").getAsString()) != null) {
				return Reply.status("1", "您已领取过该优惠券");
			}
			JsonObject row = new JsonObject();
			row.addProperty("userId", userId);
			row.addProperty("couponId", coupon.get("id").getAsString());
			row.addProperty("state", "1");
			store.insert("userCoupons", row);
			JsonObject answer = Reply.ok();
			answer.addProperty("description", "领取成功");
			return answer;
		});
	}

	/** The user's userCoupons row for that coupon, or null. */
	static JsonObject owned(Store store, String userId, String couponId) {
		return store.first("userCoupons", row -> row.get("userId").getAsString().equals(userId)
				&& row.get("couponId").getAsString().equals(couponId));
	}

	static JsonObject coupon(Store store, JsonObject owned) {
		return store.byField("coupons", "id", owned.get("couponId").getAsString());
	}

	/** 1 not used, 2 used, 3 expired. */
	static int status(Store store, JsonObject owned) {
		return owned.get("state").getAsString().equals("2") ? 2 : expired(coupon(store, owned)) ? 3 : 1;
	}

	/** The coupon's value in fen. */
	static int sun(JsonObject coupon) {
		return new BigDecimal(coupon.get("sunString").getAsString()).movePointRight(2).intValue();
	}

	/** A coupon fits an order when it is worth less than the order's products. */
	static boolean fits(JsonObject coupon, int productMoney) {
		return sun(coupon) < productMoney;
	}

	private static boolean expired(JsonObject coupon) {
		return LocalDate.parse(coupon.get("endDateString").getAsString()).isBefore(LocalDate.now());
	}

	private static List<JsonObject> mine(Store store, String userId, int status) {
		return store.find("userCoupons", row -> row.get("userId").getAsString().equals(userId) && status(store, row) == status);
	}

	/** A CouponsEntity: page pageNo of the rows as CouponsList, pageNo answering the number of pages. */
	private static JsonObject page(Store store, List<JsonObject> rows, int pageNo) {
		JsonArray list = new JsonArray();
		for (JsonObject row : rows.subList(Math.min(rows.size(), (pageNo - 1) * PAGE_SIZE), Math.min(rows.size(), pageNo * PAGE_SIZE))) {
			JsonObject coupon = coupon(store, row).deepCopy();
			coupon.remove("code");
			list.add(coupon);
		}
		JsonObject page = new JsonObject();
		page.addProperty("pageNo", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		page.add("list", list);
		return page;
	}
}
