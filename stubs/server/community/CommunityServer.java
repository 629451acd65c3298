package community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the community SDK's HTTP server (com.elmetia.api.ApiUrls paths), test class path
 * only: in-memory games, announcements and users, and only the endpoints the wired jobs call.
 *
 * Reply format (what com.elmetia.http.BaseHttpRequest and response.parse.ResponseParser read):
 * every answer is HTTP 200 with the JSON object {"code": 0 on success or an error code,
 * "msg": text, "data": {...}}. A user is {"user_id", "nickname", "gender", "email", "city",
 * "user_token"}; a list is {"list": [...], "total": n}.
 * Parameters come in the query (GET), as a urlencoded form or as multipart form data (POST).
 * Errors: 10101 unknown app_key, 150101 invalid user_token, 150201 unknown user,
 * 150202 wrong password, 150203 nickname taken, 404 unknown path.
 *
 * Endpoints: game/general/baseinfo (the game's config: "enabled" "on"/"off", "app_info"),
 * game/msgbox/latest (the game's announcements after last_msg_id),
 * user/account/register_by_nickname, user/account/login_by_nickname,
 * user/account/modifyprofile (headdata bytes become the user's head image).
 */
public class CommunityServer {
	static class Game {
		int id;
		String name;
		boolean enabled;
		final List<JSONObject> announcements = new ArrayList<JSONObject>();
	}

	static class User {
		int id;
		String nickname, password, token, email = "", city = "";
		int gender;
		byte[] head;
	}

	private final Map<String, Game> games = new LinkedHashMap<String, Game>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The parameters of the last request to each path (byte values as "bytes:N"). */
	public final Map<String, Map<String, String>> lastParams = new LinkedHashMap<String, Map<String, String>>();
	private HttpServer server;
	private int nextMessageId = 1;

	/**
	 * Starts one with a game (app key "demo-app-key", id 1, enabled) holding one announcement,
	 * and points the app's setting at it.
	 */
	public static String start() throws Exception {
		CommunityServer server = new CommunityServer();
		server.addGame("demo-app-key", 1, "Demo", true);
		server.announce("demo-app-key", "Welcome", "The community is open.");
		return server.run();
	}

	public synchronized void addGame(String appKey, int id, String name, boolean enabled) {
		Game game = new Game();
		game.id = id;
		game.name = name;
		game.enabled = enabled;
		games.put(appKey, game);
	}

	public synchronized void announce(String appKey, String title, String content) throws Exception {
		games.get(appKey).announcements.add(new JSONObject().put("msg_id", String.valueOf(nextMessageId++))
				.put("type", "notice").put("title", title).put("content", content)
				.put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
	}

	public synchronized String userPassword(String nickname) {
		User user = users.get(nickname);
		return user == null ? null : user.password;
	}

	public synchronized byte[] userHead(String nickname) {
		User user = users.get(nickname);
		return user == null ? null : user.head;
	}

	/** Runs it on 127.0.0.1 with a free port and sets elmetia.baseUrl to its URL. */
	public String run() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("elmetia.baseUrl", url);
		return url;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			Map<String, Object> params = params(exchange);
			JSONObject reply;
			synchronized (this) {
				Map<String, String> seen = new LinkedHashMap<String, String>();
				for (Map.Entry<String, Object> e : params.entrySet()) {
					Object v = e.getValue();
					seen.put(e.getKey(), v instanceof byte[] ? "bytes:" + ((byte[]) v).length : (String) v);
				}
				lastParams.put(path, seen);
				reply = answer(path, params);
			}
			send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private JSONObject answer(String path, Map<String, Object> p) throws Exception {
		Game game = games.get(text(p, "app_key"));
		if (game == null) {
			return error(10101, "unknown app_key");
		}
		String nickname = text(p, "username");
		User user;
		switch (path) {
		case "game/general/baseinfo":
			return ok(new JSONObject().put("enabled", game.enabled ? "on" : "off").put("app_info",
					new JSONObject().put("game_id", game.id).put("app_name", game.name)));
		case "game/msgbox/latest":
			JSONArray list = new JSONArray();
			long after = Long.parseLong(text(p, "last_msg_id").isEmpty() ? "0" : text(p, "last_msg_id"));
			for (JSONObject message : game.announcements) {
				if (Long.parseLong(message.getString("msg_id")) > after) {
					list.put(message);
				}
			}
			return ok(new JSONObject().put("list", list).put("total", list.length()));
		case "user/account/register_by_nickname":
			if (users.containsKey(nickname)) {
				return error(150203, "nickname taken");
			}
			user = new User();
			user.id = users.size() + 1;
			user.nickname = nickname;
			user.password = text(p, "password");
			users.put(nickname, user);
			user.token = UUID.randomUUID().toString();
			return ok(toJson(user));
		case "user/account/login_by_nickname":
			user = users.get(nickname);
			if (user == null) {
				return error(150201, "unknown user");
			}
			if (!user.password.equals(text(p, "password"))) {
				return error(150202, "wrong password");
			}
			user.token = UUID.randomUUID().toString();
			return ok(toJson(user));
		case "user/account/modifyprofile":
			user = null;
			for (User u : users.values()) {
				user = u.token != null && u.token.equals(text(p, "user_token")) ? u : user;
			}
			if (user == null) {
				return error(150101, "invalid user_token");
			}
			user.nickname = p.containsKey("nickname") ? text(p, "nickname") : user.nickname;
			user.city = p.containsKey("city") ? text(p, "city") : user.city;
			user.email = p.containsKey("email") ? text(p, "email") : user.email;
			user.gender = p.containsKey("gender") ? Integer.parseInt(text(p, "gender")) : user.gender;
			user.head = p.get("headdata") instanceof byte[] ? (byte[]) p.get("headdata") : user.head;
			return ok(toJson(user));
		default:
			return error(404, "no such path: " + path);
		}
	}

	private JSONObject toJson(User user) throws Exception {
		return new JSONObject().put("user_id", String.valueOf(user.id)).put("nickname", user.nickname)
				.put("gender", user.gender).put("email", user.email).put("city", user.city)
				.put("user_token", user.token);
	}

	private static String text(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v == null ? "" : v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : (String) v;
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
	}

	private static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** The query's, the form's or the multipart body's parameters; file parts stay bytes. */
	private static Map<String, Object> params(HttpExchange exchange) throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			String all = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
				byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				params.put(name, head.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
			}
		} else {
			decode(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void decode(String text, Map<String, Object> params) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws Exception {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
