// Stand-in for the shop's server, which can't be had: serves the paths the app calls on this
// machine (HTTPS on 127.0.0.1:443, plain HTTP on 127.0.0.1:80), from the seed data file beside
// these sources plus in-memory state that the requests change. Answers use the envelope the app
// parses: {"status":0,"message":"...","value":...}; status 1 is an error with a message, 2 an
// unknown or expired token. Host names reach it through the hosts file the build writes.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {

	/** One server path: answers the value of the envelope, or a Raw answer. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** A group of paths with its own state, rebuilt from the seed on each reset. */
	public interface Area {
		void register(Map<String, Route> routes);

		void reset(JsonObject seed);
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
	private static final List<Area> AREAS = new ArrayList<>();
	private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
	private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
	private static volatile long lastDone;
	private static boolean started;

	static {
		AREAS.add(new Members());
		AREAS.add(new Catalog());
		AREAS.add(new Cart());
		AREAS.add(new Favorites());
		AREAS.add(new Home());
		AREAS.add(new Account());
		AREAS.add(new Videos());
		AREAS.add(new Stores());
		AREAS.add(new Promotions());
		AREAS.add(new Addresses());
		AREAS.add(new MemberCards());
		AREAS.add(new Messages());
		AREAS.add(new Collect());
		AREAS.add(new Coupons());
		AREAS.add(new Checkout());
		AREAS.add(new Orders());
		AREAS.add(new Points());
		AREAS.add(new VCards());
		AREAS.add(new AfterSale());
		for (Area area : AREAS) {
			area.register(ROUTES);
		}
	}

	private ShopServer() {
	}

	/** Starts the server once per JVM and loads the seed. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		reset();
		char[] pass = System.getProperty("shop.keystore.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("shop.keystore"))) {
			keyStore.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("shop.address", "127.0.0.1"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("shop.address", "127.0.0.1"), 80), 0);
		for (HttpServer server : new HttpServer[] {https, http}) {
			server.createContext("/", ShopServer::serve);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
		}
		started = true;
	}

	/** Forgets every change the requests made: the state is the seed's again. */
	public static synchronized void reset() throws IOException {
		reset(null);
	}

	/** As reset(), with the seed first changed by edit (a test's own data), when given. */
	public static synchronized void reset(Consumer<JsonObject> edit) throws IOException {
		String file = System.getProperty("shop.seed", "stubs/shop-server/seed.json");
		JsonObject seed;
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		}
		if (edit != null) {
			edit.accept(seed);
		}
		for (Area area : AREAS) {
			area.reset(seed);
		}
		REQUESTS.clear();
	}

	/** True while a request is being answered, and shortly after. */
	public static boolean busy() {
		return IN_FLIGHT.get() > 0 || System.currentTimeMillis() - lastDone < 60;
	}

	/** The paths requested since the last reset, in order. */
	public static List<String> requests() {
		synchronized (REQUESTS) {
			return new ArrayList<>(REQUESTS);
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		IN_FLIGHT.incrementAndGet();
		try {
			Request request = new Request(exchange);
			REQUESTS.add(request.path);
			Route route = route(request);
			Object answer;
			if (route == null) {
				answer = Raw.forPath(request.path);
			} else {
				try {
					answer = envelope(0, "", route.handle(request));
				} catch (Fail fail) {
					answer = envelope(fail.status, fail.getMessage(), null);
				}
			}
			Raw raw = answer instanceof Raw ? (Raw) answer : Raw.json(GSON.toJson(answer));
			exchange.getResponseHeaders().set("Content-Type", raw.contentType);
			exchange.sendResponseHeaders(raw.code, raw.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(raw.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			byte[] body = GSON.toJson(envelope(1, "服务器错误", null)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		} finally {
			lastDone = System.currentTimeMillis();
			IN_FLIGHT.decrementAndGet();
		}
	}

	/** The route of the path; a key ending in '/' also takes the paths below it (their tail). */
	private static Route route(Request request) {
		Route route = ROUTES.get(request.path);
		for (Map.Entry<String, Route> entry : ROUTES.entrySet()) {
			String key = entry.getKey();
			if (route == null && key.endsWith("/") && request.path.startsWith(key)) {
				request.tail = request.path.substring(key.length());
				route = entry.getValue();
			}
		}
		return route;
	}

	private static Object envelope(int status, String message, Object value) {
		if (value instanceof Raw) {
			return value;
		}
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("status", status);
		map.put("message", message);
		if (value != null) {
			map.put("value", value);
		}
		return map;
	}
}
