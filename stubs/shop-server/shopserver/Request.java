// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: its path (without leading or doubled slashes), parameters and token. */
public class Request {

	final String method;
	final String host;
	final String path;
	final Map<String, String> params = new LinkedHashMap<>();
	final String token;
	final String contentType;
	final byte[] body;
	/** What follows a route ending in '/', e.g. the id in "app/promotion/promotionDetail/25". */
	String tail = "";

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		URI uri = exchange.getRequestURI();
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		host = uri.getScheme() != null ? uri.getHost() : hostHeader == null ? "localhost" : hostHeader.replaceAll(":\\d+$", "");
		// a request line "GET //app/x" parses with "app" as the authority: put it back in the path
		String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null ? uri.getRawAuthority() + "/" + uri.getRawPath() : uri.getRawPath();
		path = rawPath.replaceAll("/+", "/").replaceAll("^/", "");
		token = exchange.getRequestHeaders().getFirst("token");
		contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		body = exchange.getRequestBody().readAllBytes();
		parse(uri.getRawQuery());
		if (contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parse(String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.put(name, value);
		}
	}

	/** A parameter that must be there and not empty, else status 1. */
	public String param(String name) {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Fail("缺少参数: " + name);
		}
		return value.trim();
	}

	public String param(String name, String otherwise) {
		String value = params.get(name);
		return value == null || value.trim().isEmpty() ? otherwise : value.trim();
	}

	public int intParam(String name, int otherwise) {
		String value = param(name, null);
		if (value == null) {
			return otherwise;
		}
		try {
			return (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new Fail("参数格式错误: " + name);
		}
	}

	public int intParam(String name) {
		param(name);
		return intParam(name, 0);
	}

	/** The member whose token came in the token header, else status 2. */
	public Members.Member member() {
		Members.Member member = Members.byToken(token);
		if (member == null) {
			throw new Fail(2, "登录已失效，请重新登录");
		}
		return member;
	}

	/** An absolute address on the host this request came to, for a path of the seed. */
	public String url(String seedPath) {
		if (seedPath == null || seedPath.isEmpty() || seedPath.startsWith("http")) {
			return seedPath;
		}
		return "https://" + host + (seedPath.startsWith("/") ? "" : "/") + seedPath;
	}
}
