/*
 * Part of the stand-in for the app's backend (see ApiServer): one page of a list, by the request's pageNo (from 1)
 * and pageSize, shared by the route classes.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

class Page<T> {
	final List<T> rows;
	final int totalPage;

	Page(ApiServer.Request request, List<T> all, int defaultSize) {
		int size = Math.max(1, request.intParam("pageSize", defaultSize));
		int from = Math.min(all.size(), (Math.max(1, request.intParam("pageNo", 1)) - 1) * size);
		rows = all.subList(from, Math.min(all.size(), from + size));
		totalPage = (all.size() + size - 1) / size;
	}

	/** {"totalPage":n,"list":[each row built]}: the page block most list answers carry. */
	JsonObject json(Function<T, ? extends JsonElement> build) {
		JsonArray list = new JsonArray();
		for (T row : rows) {
			list.add(build.apply(row));
		}
		JsonObject page = new JsonObject();
		page.addProperty("totalPage", totalPage);
		page.add("list", list);
		return page;
	}
}
