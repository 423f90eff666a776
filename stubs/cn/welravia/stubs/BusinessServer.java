/*
 * Stand-in for the cartoon player's business server, which can't be had here: a small in-process
 * HTTP server on loopback. It issues tokens, records paid orders, answers authentication and play
 * addresses, and records (and prints) every request.
 */
package cn.welravia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusinessServer {
	public static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** Tokens with a paid order. */
	public static final Set<String> paid = ConcurrentHashMap.newKeySet();
	/** Every request, as path?query. */
	public static final List<String> records = new CopyOnWriteArrayList<>();

	private static HttpServer server;

	/** Starts the server on the port of the given address, once. */
	public static synchronized void start(String url) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
			server.createContext("/", BusinessServer::handle);
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		records.add(uri.getPath() + "?" + uri.getRawQuery());
		System.out.println("business server: " + uri);
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		String token = query.get("token"), answer = null;
		boolean known = token != null && tokens.contains(token);
		switch (uri.getPath()) {
		case "/token":
			answer = UUID.randomUUID().toString();
			tokens.add(answer);
			break;
		case "/auth":
			answer = known ? "{\"resultcode\":" + (paid.contains(token) ? 0 : -1) + "}" : null;
			break;
		case "/order":
			if (known && "0".equals(query.get("tradecode"))) {
				paid.add(token);
			}
			answer = known ? (paid.contains(token) ? "paid" : "unpaid") : null;
			break;
		case "/cartoon":
			answer = paid.contains(token) ? "http://127.0.0.1/cartoon/" + query.get("no") + ".mp4" : null;
			break;
		case "/push":
			answer = known ? "registered" : null;
			break;
		case "/behavior":
			answer = "recorded";
			break;
		}
		byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(answer == null ? 403 : 200, answer == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
