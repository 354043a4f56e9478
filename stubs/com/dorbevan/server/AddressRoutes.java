/*
 * Part of the stand-in for the app's backend (see ApiServer): delivery addresses (AddessesListActivity,
 * AddressesAdapter, AddessesAddActivity, AddUpdataAddresses, ScoreSubmitActivity) in table "addresses", and the
 * provinces and cities of the region wheels (tables "provinces", "cities"). The app reaches this one service under
 * the prefixes /mall/jfsc, /jfsc and /ghjh/jfsc; it answers with status "SUCCESS", "EMPTY", "FAIL" (the JSON sent
 * is not usable) or "ERROR".
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;

class AddressRoutes {
	static void register(ApiServer server) {
		Store store = server.store;
		for (String prefix : new String[] { "/mall/jfsc", "/jfsc", "/ghjh/jfsc" }) {
			// AddressEntity: param userId is {"userId":..}; the default address first
			server.route(prefix + "/address/getAddressesByUserId.html", request -> {
				String userId = json(request.param("userId")).get("userId").getAsString();
				if (store.byField("users", "userId", userId) == null) {
					return Reply.status("ERROR");
				}
				List<JsonObject> rows = store.find("addresses", row -> row.get("userId").getAsString().equals(userId));
				if (rows.isEmpty()) {
					return Reply.status("EMPTY");
				}
				rows.sort(Comparator.comparing(row -> row.get("defaultAddress").getAsInt() != 2));
				JsonArray data = new JsonArray();
				for (JsonObject row : rows) {
					data.add(row.deepCopy());
				}
				JsonObject answer = Reply.status("SUCCESS");
				answer.add("data", data);
				return answer;
			});
			// AddUpdataEntity: param addressId, plain
			server.route(prefix + "/address/getAddressByAddressId.html", request -> {
				JsonObject row = store.byField("addresses", "addressId", request.param("addressId"));
				if (row == null) {
					return Reply.status("ERROR");
				}
				JsonObject answer = Reply.status("SUCCESS");
				answer.add("data", row.deepCopy());
				return answer;
			});
			// addressData {userId, addressId (0 for a new one), defaultAddress (2 default), consigneeName,
			// consigneeMobile, consigneeAdress, provinceId, cityId}
			server.route(prefix + "/address/saveOrUpdate.html", request -> {
				JsonObject data;
				try {
					data = json(request.param("addressData"));
				} catch (RuntimeException e) {
					return Reply.status("FAIL");
				}
				String userId = data.get("userId").getAsString();
				String addressId = data.has("addressId") ? data.get("addressId").getAsString() : "0";
				JsonObject city = store.byField("cities", "id", data.get("cityId").getAsString());
				if (store.byField("users", "userId", userId) == null || data.get("consigneeName").getAsString().isEmpty()
						|| city == null || city.get("provinceId").getAsInt() != data.get("provinceId").getAsInt()) {
					return Reply.status("ERROR");
				}
				JsonObject row;
				if (addressId.isEmpty() || addressId.equals("0")) {
					row = store.insert("addresses", new JsonObject());
					row.addProperty("addressId", String.valueOf(store.nextId()));
					row.addProperty("userId", userId);
				} else {
					row = store.first("addresses", r -> r.get("addressId").getAsString().equals(addressId)
							&& r.get("userId").getAsString().equals(userId));
					if (row == null) {
						return Reply.status("ERROR");
					}
				}
				int defaultAddress = data.get("defaultAddress").getAsInt() == 2 ? 2 : 1;
				if (defaultAddress == 2) {
					for (JsonObject other : store.find("addresses", r -> r.get("userId").getAsString().equals(userId))) {
						other.addProperty("defaultAddress", 1);
					}
				}
				row.addProperty("consigneeName", data.get("consigneeName").getAsString());
				row.addProperty("consigneeMobile", data.get("consigneeMobile").getAsString());
				row.addProperty("consigneeAdress", data.get("consigneeAdress").getAsString());
				row.addProperty("defaultAddress", defaultAddress);
				row.addProperty("provinceId", city.get("provinceId").getAsInt());
				row.addProperty("provinceName", store.byField("provinces", "id", city.get("provinceId").getAsString()).get("name").getAsString());
				row.addProperty("cityId", city.get("id").getAsInt());
				row.addProperty("cityName", city.get("name").getAsString());
				return Reply.status("SUCCESS");
			});
			// addressData {addressId, userId}; "EMPTY" when the user has no address left
			server.route(prefix + "/address/delete.html", request -> {
				JsonObject data = json(request.param("addressData"));
				String userId = data.get("userId").getAsString();
				if (!store.remove("addresses", row -> row.get("addressId").getAsString().equals(data.get("addressId").getAsString())
						&& row.get("userId").getAsString().equals(userId))) {
					return Reply.status("ERROR");
				}
				return Reply.status(store.first("addresses", row -> row.get("userId").getAsString().equals(userId)) == null ? "EMPTY" : "SUCCESS");
			});
			// AddressAllEntity: ids and names in the same order
			server.route(prefix + "/area/getProvinces.html", request -> {
				JsonObject answer = Reply.status("SUCCESS");
				JsonArray ids = new JsonArray();
				JsonArray names = new JsonArray();
				for (JsonObject row : store.find("provinces", row -> true)) {
					ids.add(row.get("id"));
					names.add(row.get("name"));
				}
				answer.add("providerIds", ids);
				answer.add("providerNamesArray", names);
				return answer;
			});
			// AddressAllAreaEntity: param provinceData is {"provinceId":..}
			server.route(prefix + "/area/getCitiesByProvinceId.html", request -> {
				String provinceId = json(request.param("provinceData")).get("provinceId").getAsString();
				List<JsonObject> rows = store.find("cities", row -> row.get("provinceId").getAsString().equals(provinceId));
				if (rows.isEmpty()) {
					return Reply.status("EMPTY");
				}
				JsonObject answer = Reply.status("SUCCESS");
				JsonArray ids = new JsonArray();
				JsonArray names = new JsonArray();
				for (JsonObject row : rows) {
					ids.add(row.get("id"));
					names.add(row.get("name"));
				}
				answer.add("cityIds", ids);
				answer.add("cityNamesArray", names);
				return answer;
			});
		}
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}
}
