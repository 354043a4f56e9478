/*
 * Stand-in for the app's backend, which can't be had here: the hosts in the app's URLs are placeholders.
 * A small HTTP server (the JDK's com.sun.net.httpserver and Gson) that answers by path, whatever the host, from an
 * in-memory store seeded from data.json beside this file. ApiClient sends here when the system property
 * `api.server` names it. Runs in-process (ApiServer.start(port), 0 = a free port) or on its own:
 *   java -cp ... com.dorbevan.server.ApiServer 8090
 */
package com.dorbevan.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** One call: its path, and the query and form parameters together. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;
		public final String base;
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String path, Map<String, String> params, String base) {
			this.path = path;
			this.params = params;
			this.base = base;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** An address this server serves: a path from the store ("/img/..") made absolute; full addresses are kept. */
		public String url(String path) {
			return path.startsWith("/") ? base + path : path;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	public final Store store;

	private ApiServer(int port) throws IOException {
		store = Store.seeded();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		Routes.register(this);
	}

	public static ApiServer start(int port) throws IOException {
		ApiServer server = new ApiServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			Request request = new Request(path, params, "http://127.0.0.1:" + port());
			parse(exchange.getRequestURI().getRawQuery(), params);
			byte[] raw = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/")) {
				Multipart.parse(raw, contentType, params, request.files);
			} else {
				parse(new String(raw, StandardCharsets.UTF_8), params);
			}
			Handler handler = routes.get(path);
			if (handler == null) {
				status = 404;
				body = ("{\"status\":\"404\",\"msg\":\"no such path " + path + "\"}").getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer = handler.handle(request);
				if (answer instanceof byte[]) {
					body = (byte[]) answer;
					type = body.length > 0 && body[0] == '<' ? "text/html; charset=utf-8" : "image/png";
				} else {
					body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = ("{\"status\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("API replacement listening on http://127.0.0.1:" + server.port());
	}
}
