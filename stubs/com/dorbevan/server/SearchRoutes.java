/*
 * Part of the stand-in for the app's backend (see ApiServer): search (SearchHistryActivity, SearchActivity) and drugs
 * by symptom (MoreDrugActivity). Table "searchWords": rows {userId, word, time, cleared}, one per search a user made;
 * the hot words are the words most users searched, the history a user's own words not cleared, the latest first.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SearchRoutes {
	private static final int HOT_WORDS = 10;

	static void register(ApiServer server) {
		Store store = server.store;
		// SerchHistoryEntity: {hotwords, history}
		server.route("/j/myshop/searchwords/getHistoryAndHotSearchWords", request -> {
			Map<String, Set<String>> users = new LinkedHashMap<String, Set<String>>();
			for (JsonObject row : store.find("searchWords", r -> true)) {
				users.computeIfAbsent(row.get("word").getAsString(), w -> new HashSet<String>()).add(row.get("userId").getAsString());
			}
			List<String> hot = new ArrayList<String>(users.keySet());
			hot.sort(Comparator.comparing(word -> -users.get(word).size()));
			JsonObject data = new JsonObject();
			data.add("hotwords", strings(hot.subList(0, Math.min(HOT_WORDS, hot.size()))));
			data.add("history", strings(history(store, request.param("userId"))));
			return Reply.ok(data);
		});
		// SerchHistoryEntity, status only: the user's history is cleared ("1" for an unknown user)
		server.route("/j/myshop/searchwords/clearHistorySearchWords", request -> {
			if (store.byField("users", "userId", request.param("userId")) == null) {
				return Reply.status("1");
			}
			for (JsonObject row : store.find("searchWords", r -> r.get("userId").getAsString().equals(request.param("userId")))) {
				row.addProperty("cleared", true);
			}
			return Reply.ok();
		});
		// SearchViewEntity: the names (tipName all_dyt_tip_p products, _a articles, _s subjects) holding the input;
		// "1" when none does
		server.route("/j/myshop/search/home/searchProductTips4Test", request -> {
			String input = request.param("input").trim();
			String table = request.param("tipName").endsWith("_a") ? "articles" : request.param("tipName").endsWith("_s") ? "subjects" : "products";
			List<String> tips = new ArrayList<String>();
			for (JsonObject row : store.find(table, r -> true)) {
				String name = row.has("name") ? row.get("name").getAsString() : row.get("title").getAsString();
				if (!input.isEmpty() && name.contains(input)) {
					tips.add(name);
				}
			}
			return tips.isEmpty() ? Reply.status("1") : Reply.ok(strings(tips));
		});
		// SerchEntity: one page of the products (searchType product), articles or subjects the keyword matches,
		// sorted by sortField collectnum or price (sortType up or down); no list when nothing matches. A user's
		// first page of a search joins their history.
		server.route("/j/myshop/search/home/searchbykeyword", request -> {
			String keyword = request.param("keyword").trim();
			if (keyword.isEmpty()) {
				return Reply.status("1");
			}
			String searchType = request.param("searchType");
			String table = searchType.equals("article") ? "articles" : searchType.equals("subject") ? "subjects" : "products";
			String type = Rows.collectType(searchType.equals("article") ? "articleInfo" : searchType);
			List<JsonObject> found = store.find(table, row -> matches(row, keyword));
			if (request.param("sortField").equals("collectnum")) {
				found.sort(Comparator.comparing(row -> collectNum(store, type, row)));
			} else if (request.param("sortField").equals("price") && table.equals("products")) {
				found.sort(Comparator.comparing(row -> row.get("payPrice").getAsInt()));
			}
			if (request.param("sortType").equals("down")) {
				Collections.reverse(found);
			}
			if (request.intParam("pageNo", 1) == 1 && store.byField("users", "userId", request.param("userId")) != null) {
				JsonObject word = new JsonObject();
				word.addProperty("userId", request.param("userId"));
				word.addProperty("word", keyword);
				word.addProperty("time", System.currentTimeMillis());
				store.insert("searchWords", word);
			}
			Page<JsonObject> page = new Page<JsonObject>(request, found, 10);
			JsonObject data = page.json(row -> {
				JsonObject item = new JsonObject();
				item.addProperty("id", row.get("id").getAsString());
				item.addProperty("name", row.get("title").getAsString());
				item.addProperty(table.equals("products") ? "fimg" : "img", Rows.image(request, row));
				if (table.equals("products")) {
					item.addProperty("price", row.get("payPrice").getAsInt());
				}
				collect(store, request, item, type, row);
				return item;
			});
			if (found.isEmpty()) {
				data.remove("list");
			}
			return Reply.ok(data);
		});
		// MoreDrugEntity: the products and articles tagged with every one of the tags (comma separated); no list
		// when none is
		server.route("/j/myshop/search/home/moreSymptomSearch", request -> {
			List<String> tags = new ArrayList<String>();
			for (String tag : request.param("tags").split(",")) {
				if (!tag.trim().isEmpty()) {
					tags.add(tag.trim());
				}
			}
			if (tags.isEmpty()) {
				return Reply.status("1");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (String table : new String[] {"products", "articles"}) {
				for (JsonObject row : store.find(table, r -> r.has("tags") && strings(r).containsAll(tags))) {
					found.add(symptomItem(store, request, table.equals("products"), row));
				}
			}
			Page<JsonObject> page = new Page<JsonObject>(request, found, 100);
			JsonObject data = page.json(item -> item);
			if (found.isEmpty()) {
				data.remove("list");
			}
			return Reply.ok(data);
		});
	}

	/** The user's searched words not cleared, the latest first, each once. */
	private static List<String> history(Store store, String userId) {
		List<JsonObject> rows = store.find("searchWords", r -> r.get("userId").getAsString().equals(userId)
				&& !(r.has("cleared") && r.get("cleared").getAsBoolean()));
		rows.sort(Comparator.comparing(r -> -r.get("time").getAsLong()));
		Set<String> words = new LinkedHashSet<String>();
		for (JsonObject row : rows) {
			words.add(row.get("word").getAsString());
		}
		return new ArrayList<String>(words);
	}

	/** Whether the keyword is in the row's title, name or one of its tags. */
	private static boolean matches(JsonObject row, String keyword) {
		if (row.get("title").getAsString().contains(keyword) || row.has("name") && row.get("name").getAsString().contains(keyword)) {
			return true;
		}
		for (String tag : strings(row)) {
			if (tag.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> strings(JsonObject row) {
		List<String> tags = new ArrayList<String>();
		if (row.has("tags")) {
			for (JsonElement tag : row.getAsJsonArray("tags")) {
				tags.add(tag.getAsString());
			}
		}
		return tags;
	}

	private static JsonArray strings(List<String> values) {
		JsonArray array = new JsonArray();
		for (String value : values) {
			array.add(value);
		}
		return array;
	}

	private static int collectNum(Store store, String type, JsonObject row) {
		return store.find("collections", c -> c.get("type").getAsString().equals(type)
				&& c.get("dataId").getAsString().equals(row.get("id").getAsString())).size();
	}

	/** Adds collectnum and iscollect ("0" collected by the user, "1" not), the list rows' spelling of Rows.collect. */
	private static void collect(Store store, ApiServer.Request request, JsonObject into, String type, JsonObject row) {
		JsonObject state = new JsonObject();
		Rows.collect(store, request, state, type, row.get("id").getAsString());
		into.addProperty("collectnum", state.get("collectNum").getAsString());
		into.addProperty("iscollect", state.has("isCollect") ? state.get("isCollect").getAsString() : "1");
	}

	/** A MoreDrugList: a product (type product) or an article (type articleInfo). */
	private static JsonObject symptomItem(Store store, ApiServer.Request request, boolean product, JsonObject row) {
		JsonObject item = new JsonObject();
		item.addProperty("id", row.get("id").getAsString());
		item.addProperty("type", product ? "product" : "articleInfo");
		item.addProperty("name", row.get("title").getAsString());
		item.addProperty("img", Rows.image(request, row));
		collect(store, request, item, Rows.collectType(product ? "product" : "articleInfo"), row);
		if (product) {
			item.addProperty("isotc", row.get("isOtcString").getAsString());
			item.addProperty("medicinetype", row.get("typeString").getAsString());
			item.addProperty("isinsurance", row.get("isInsuranceString").getAsString());
			item.addProperty("effect", row.get("efficacy").getAsString());
			item.addProperty("content", row.get("description").getAsString());
			item.addProperty("price", row.get("payPrice").getAsInt());
		} else {
			item.addProperty("content", row.get("content").getAsString());
		}
		return item;
	}
}
