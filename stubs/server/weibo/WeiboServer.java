package weibo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Sina Weibo open platform's OAuth2 endpoints that WZSinaWeibo posts to (an
 * outside server), in memory. Form-encoded POSTs; JSON answers, 200 on success, 400 with
 * {"error":"...","error_code":n} otherwise:
 * - oauth2/access_token (client_id, client_secret, grant_type=authorization_code, code,
 *   redirect_uri): each code once; issues a token for a new uid:
 *   {"access_token":"...","expires_in":n,"remind_in":"n","uid":"..."}
 * - 2/oauth2/get_token_info (access_token): {"uid":n,"appkey":"...","create_at":s,"expire_in":s}
 */
public class WeiboServer {
	private static final long LIFETIME_SECONDS = 86400;

	private static final Set<String> usedCodes = new HashSet<String>();
	private static final Map<String, String[]> tokens = new HashMap<String, String[]>(); // {uid, appkey, issued}
	private static long lastUid = 1000000000L;

	/** Starts the platform on 127.0.0.1 with a free port, points the app at it, returns its URL. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oauth2/access_token", WeiboServer::accessToken);
		server.createContext("/2/oauth2/get_token_info", WeiboServer::tokenInfo);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("yzdd2.weiboUrl", url);
		return url;
	}

	private static synchronized void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String code = form.getOrDefault("code", "");
		String appKey = form.getOrDefault("client_id", "");
		// Only grant_type, code and client_id are checked. client_secret and redirect_uri are
		// ignored, and any non-empty code is accepted once. The platform accepts only codes it
		// issued to that app, with credentials that match.
		if (!"authorization_code".equals(form.get("grant_type")) || code.isEmpty() || appKey.isEmpty()) {
			reply(exchange, 400, "{\"error\":\"invalid_request\",\"error_code\":21323}");
		} else if (!usedCodes.add(code)) {
			reply(exchange, 400, "{\"error\":\"invalid_grant\",\"error_code\":21325}");
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			// Each accepted code gets a fresh uid, so the same person who signs in twice gets two
			// uids. The platform gives each user one fixed uid.
			String uid = Long.toString(++lastUid);
			tokens.put(token, new String[] { uid, appKey, Long.toString(System.currentTimeMillis() / 1000) });
			reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":" + LIFETIME_SECONDS
					+ ",\"remind_in\":\"" + LIFETIME_SECONDS + "\",\"uid\":\"" + uid + "\"}");
		}
	}

	private static synchronized void tokenInfo(HttpExchange exchange) throws IOException {
		String[] token = tokens.get(form(exchange).get("access_token"));
		long issued = token == null ? 0 : Long.parseLong(token[2]);
		long left = issued + LIFETIME_SECONDS - System.currentTimeMillis() / 1000;
		if (token == null || left <= 0) {
			reply(exchange, 400, "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
		} else {
			reply(exchange, 200, "{\"uid\":" + token[0] + ",\"appkey\":\"" + token[1] + "\",\"create_at\":" + issued
					+ ",\"expire_in\":" + left + "}");
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
