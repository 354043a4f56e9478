/*
 * Part of the stand-in for the app's backend (see ApiServer): its in-memory store, seeded from data.json.
 * Each top-level key of data.json is a table: a JSON array of objects. What the app adds, changes or deletes
 * lives here until the server stops.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {
	private final JsonObject tables;
	private int lastId = 1000;

	private Store(JsonObject tables) {
		this.tables = tables;
	}

	static Store seeded() throws IOException {
		try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(reader).getAsJsonObject());
		}
	}

	public synchronized JsonArray table(String name) {
		if (!tables.has(name)) {
			tables.add(name, new JsonArray());
		}
		return tables.getAsJsonArray(name);
	}

	public synchronized List<JsonObject> find(String table, Predicate<JsonObject> test) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement row : table(table)) {
			if (test.test(row.getAsJsonObject())) {
				found.add(row.getAsJsonObject());
			}
		}
		return found;
	}

	public synchronized JsonObject first(String table, Predicate<JsonObject> test) {
		List<JsonObject> found = find(table, test);
		return found.isEmpty() ? null : found.get(0);
	}

	public synchronized JsonObject byField(String table, String field, String value) {
		return first(table, row -> row.has(field) && row.get(field).getAsString().equals(value));
	}

	public synchronized JsonObject insert(String table, JsonObject row) {
		table(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, Predicate<JsonObject> test) {
		JsonArray rows = table(table);
		boolean removed = false;
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (test.test(rows.get(i).getAsJsonObject())) {
				rows.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	public synchronized int nextId() {
		return ++lastId;
	}
}
