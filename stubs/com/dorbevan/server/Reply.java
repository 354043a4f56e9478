/*
 * Part of the stand-in for the app's backend (see ApiServer): the common answer envelope and the files shipped
 * beside data.json, shared by the route classes.
 */
package com.dorbevan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

class Reply {
	/** {"status":status}: the answer's code, nothing more to say. */
	static JsonObject status(String status) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		return answer;
	}

	/** {"status":status,"description":description}: the code and the message the screen shows. */
	static JsonObject status(String status, String description) {
		JsonObject answer = status(status);
		answer.addProperty("description", description);
		return answer;
	}

	/** {"status":"0"}: success, nothing more to say. */
	static JsonObject ok() {
		return status("0");
	}

	/** {"status":"0","data":data} */
	static JsonObject ok(JsonElement data) {
		JsonObject answer = ok();
		answer.add("data", data);
		return answer;
	}

	/** The bytes of a file beside data.json, e.g. an image the store names by "/img/NAME". */
	static byte[] resource(String name) throws IOException {
		try (InputStream in = Reply.class.getResourceAsStream(name)) {
			return ApiServer.readAll(in);
		}
	}
}
