// A stand-in for the app's server: answers the app's API from records loaded from a seed file.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

	private final HttpServer server;
	private final Store store;
	/** API path as written after "/api/" in the app's URLs -> its handler. */
	private final Map<String, Handler> routes = new HashMap<>();
	/** Path of a web page the app opens (repeated slashes collapsed, e.g. "/api/api/X") -> its page. */
	private final Map<String, PageHandler> pages = new HashMap<>();

	private StandInServer(HttpServer server, Store store) {
		this.server = server;
		this.store = store;
		UserRoutes.register(routes, store);
		HospitalRoutes.register(routes, store);
		OrderRoutes.register(routes, pages, store);
		TodoRoutes.register(routes, store);
		DispatchRoutes.register(routes, store);
		MeetingRoutes.register(routes, store);
		MedWasteRoutes.register(routes, pages, store);
		LiveWasteRoutes.register(routes, pages, store);
		CheckRoutes.register(routes, pages, store);
		InfoRoutes.register(routes, pages, store);
		PositionRoutes.register(routes, pages, store);
		HomeRoutes.register(routes, pages, store);
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with the records of seedPath. */
	public static StandInServer start(int port, String seedPath) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StandInServer standIn = new StandInServer(http, new Store(seedPath));
		http.createContext("/", standIn::serve);
		http.start();
		return standIn;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last verification code sent to mobile, or null. */
	public String smsCode(String mobile) {
		synchronized (store) {
			return store.smsCodes().get(mobile);
		}
	}

	/** The new password the last reset gave username, or null. */
	public String resetPasswordOf(String username) {
		synchronized (store) {
			return store.resetPasswords().get(username);
		}
	}

	/** The push id the app last uploaded for username, or null. */
	public String pushIdOf(String username) {
		synchronized (store) {
			JSONObject user = store.find("users", "Username", username);
			return user == null ? null : user.getString("PushId");
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String seedPath = args.length > 1 ? args[1] : "stubs/server/seed.json";
		StandInServer standIn = start(port, seedPath);
		System.out.println("http://127.0.0.1:" + standIn.getPort() + "/");
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			// Taken from the raw text: java.net.URI would read "//api//..." as a host name.
			String target = exchange.getRequestURI().toString();
			int q = target.indexOf('?');
			String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
			String query = q < 0 ? null : target.substring(q + 1);
			if (path.startsWith("/uploads/") && exchange.getRequestMethod().equals("GET")) {
				serveUpload(exchange, path.substring("/uploads/".length()));
			} else if (path.startsWith("/api/") && routes.containsKey(path.substring("/api/".length()))) {
				JSONObject reply = callApi(exchange, routes.get(path.substring("/api/".length())), query);
				// A record that appears twice in a reply (a hospital of two users) is written out both times, not as "$ref".
				String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
				send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (pages.containsKey(path) && exchange.getRequestMethod().equals("GET")) {
				String html = callPage(exchange, pages.get(path), query);
				send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private JSONObject callApi(HttpExchange exchange, Handler handler, String query) throws IOException {
		ApiRequest req = newRequest(exchange);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			Multipart.parse(body, Multipart.boundary(contentType), req, store.uploadDir());
		} else {
			addUrlEncoded(new String(body, StandardCharsets.UTF_8), req, false);
		}
		addUrlEncoded(query, req, true);
		synchronized (store) {
			try {
				return handler.handle(req);
			} catch (ApiException e) {
				return Reply.of(e.getState(), e.getMessage(), null);
			}
		}
	}

	private String callPage(HttpExchange exchange, PageHandler page, String query) {
		ApiRequest req = newRequest(exchange);
		addUrlEncoded(query, req, true);
		synchronized (store) {
			try {
				return page.page(req);
			} catch (ApiException e) {
				return Html.page("提示", "<p>" + Html.esc(e.getMessage()) + "</p>");
			}
		}
	}

	private ApiRequest newRequest(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return new ApiRequest(store, "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/uploads/");
	}

	private static void addUrlEncoded(String text, ApiRequest req, boolean query) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (query) {
				req.addQueryParam(key, value);
			} else {
				req.addParam(key, value);
			}
		}
	}

	private void serveUpload(HttpExchange exchange, String name) throws IOException {
		File file = new File(store.uploadDir(), name);
		if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !file.isFile()) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
