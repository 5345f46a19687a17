package com.selrelix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's server, for the tests, at the selrelix.baseUrl port: pages of the given
 * lists, PAGE_SIZE items a page, and the given files, else 404. Records each request.
 */
public class SelrelixServer {
	public static final String BASE_URL = System.getProperty("selrelix.baseUrl");
	public static final int PAGE_SIZE = 2;
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	static final Map<String, JsonArray> lists = new ConcurrentHashMap<>();
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	static HttpServer server;

	/** Starts the server once a JVM; forgets what earlier tests gave it. */
	public static void reset() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					URI.create(BASE_URL).getPort()), 0);
			server.createContext("/", SelrelixServer::answer);
			server.start();
		}
		requests.clear();
		lists.clear();
		files.clear();
	}

	/** Serves items, a JSON array, as api/{path}.php. */
	public static void list(String path, String items) {
		lists.put("/api/" + path + ".php", new JsonParser().parse(items).getAsJsonArray());
	}

	/** Serves body at pathAndQuery, and returns its absolute URL. */
	public static String file(String pathAndQuery, byte[] body) {
		files.put("/" + pathAndQuery, body);
		return BASE_URL + pathAndQuery;
	}

	static void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri.toString());
		byte[] body = files.get(uri.toString());
		JsonArray items = lists.get(uri.getPath());
		if (body == null && items != null) {
			int page = Integer.parseInt(uri.getQuery().replace("pageNumber=", ""));
			JsonArray answer = new JsonArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, items.size()); i++)
				answer.add(items.get(i));
			body = answer.toString().getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null)
			exchange.getResponseBody().write(body);
		exchange.close();
	}
}
