package community;

import com.lanvotec.util.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the community SDK's HTTP server (com.elmetia.api.ApiUrls paths), test class path
 * only: in-memory games (config, store, announcements, leaderboards), players, friendships,
 * topics and pictures, and only the endpoints the wired jobs call (one case of answer() each).
 *
 * Reply format (what com.elmetia.http.BaseHttpRequest and response.parse.ResponseParser read):
 * every answer is HTTP 200 with the JSON object {"code": 0 on success or an error code,
 * "msg": text, "data": {...}}. In data:
 * - a list is {"list": [...], "total": n of the whole list, "last_time": now in seconds}; a page
 *   of it is asked for with pageindex (0 first) and pagesize, or cursor and count (a leaderboard's
 *   cursor is the offset of its first rank, -1 the top);
 * - a user is {"user_id", "nickname", "nick_name", "gender", "email", "city", "head_url",
 *   "password": 1 when one is set, "topic_count", "reply_count", "image_count",
 *   "be_liked_count", "friends": {"count", "limit"}, "sns_list": {sns type: sns user id},
 *   "authorized_games": [{"icon_url", "link_url"}]}, plus "user_token" in the answers that log
 *   in, and "follow_state" (0 none, 1 friends, 2 request sent) when the request carries another
 *   player's user_token;
 * - a game is {"id", "name", "description", "icon_url", "download_url"};
 * - a topic or a reply is {"type": "topic", "topic_id", "reply_id" (replies), "category",
 *   "creator": user, "content", "images": [{"url"}], "url": its first picture or "",
 *   "like_count", "reply_count", "create_time", "modify_time", "topped", "locked"};
 * - a promotion (in a player's topics) is {"type": "promotion", "title", "description",
 *   "icon_url", "subtype", "download_url", "screenshots": [{"url"}]};
 * - a message is {"msg_id", "type" ("notice", "reward", "notification"), "title", "content",
 *   "create_time", "icon_url", "download_url", "rewards": [reward], "status": "0" unread,
 *   "1" read, "2" claimed}; a reward is {"name", "type_id", "value"};
 * - a friend request is {"request_id", "create_at", "user": user};
 * - a rank is {"friend_rank", "rank", "score", "user_id", "nick_name", "head_url"};
 * - a text is {"content"}.
 * Times are in seconds; URLs are absolute (pictures are served at image/N, no parameters).
 * Parameters come in the query (GET), as a urlencoded form or as multipart form data (POST).
 * The game is the app_key's. A user_token that is sent must be valid, and the paths that act for
 * a player need one. Errors: 10101 unknown app_key, 150101 invalid user_token, 150201 unknown
 * user, 150202 wrong password, 150203 nickname taken, 150209 email taken, 150302 unknown topic,
 * 150601 unknown message, 150802 no reward in the message, 150803 reward already claimed,
 * 150701 that is you, 150702 already friends, 150703 unknown friend request, 150704 not friends,
 * 150901 unknown leaderboard, 404 unknown path.
 */
public class CommunityServer {
	static class Game {
		int id;
		String appKey, name, description = "", icon = "";
		boolean enabled;
		final List<JSONObject> announcements = new ArrayList<JSONObject>();
		final List<Integer> store = new ArrayList<Integer>();
		final Map<String, String> storeTrigger = new LinkedHashMap<String, String>();
		final JSONArray categories = new JSONArray();
		final Map<String, Board> boards = new LinkedHashMap<String, Board>();
	}

	static class Board {
		String titleImage = "";
		final Map<User, Long> scores = new LinkedHashMap<User, Long>();
	}

	static class User {
		int id;
		String nickname, password, email = "", city = "", head = "";
		int gender;
		final Map<String, String> sns = new LinkedHashMap<String, String>();
		final Set<Integer> games = new LinkedHashSet<Integer>();
		final Set<User> friends = new LinkedHashSet<User>();
	}

	/** A topic, or a reply when parent is its topic. */
	static class Topic {
		int id, game, category;
		Topic parent;
		User creator;
		String content;
		long time;
		final List<String> images = new ArrayList<String>();
		final Set<User> likers = new LinkedHashSet<User>();
	}

	static class Request {
		int id;
		User from, to;
		long time;
	}

	static final String TERMS = "用户协议：请文明发言，遵守法律法规，不发布他人隐私。";
	static final String PRIVACY = "隐私政策：我们只保存你的昵称、邮箱和你发布的内容，不会交给他人。";
	/** The paths that act for a player: they need a valid user_token. */
	static final Set<String> SIGNED = new HashSet<String>(Arrays.asList("user/account/modifyprofile",
			"user/account/resetpwd", "game/rewards/request", "game/topic/create", "topic/reply/create"));

	private static CommunityServer running;
	private final Map<String, Game> games = new LinkedHashMap<String, Game>();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final List<Topic> topics = new ArrayList<Topic>();
	private final List<Request> requests = new ArrayList<Request>();
	private final List<byte[]> images = new ArrayList<byte[]>();
	/** "read|viewer|msg", "deleted|viewer|msg" and "claimed|user id|msg"; a viewer is u+id or d+device. */
	private final Set<String> marks = new HashSet<String>();
	/** Invitations to play, "from->to" by nickname. */
	private final List<String> invites = new ArrayList<String>();
	/** The parameters of the last request to each path (byte values as "bytes:N"). */
	public final Map<String, Map<String, String>> lastParams = new LinkedHashMap<String, Map<String, String>>();
	private HttpServer server;
	private String url;
	private int nextMessageId = 1, nextRequestId = 1;

	/**
	 * Runs one (see run) holding what a fresh game has: the demo game "demo-app-key" (id 1) with
	 * its config, store, announcements (one with rewards) and leaderboard "1001", two more games,
	 * and the players alice, bob, carol and player01..player23 (seed() lists them).
	 */
	public static String start() throws Exception {
		CommunityServer server = new CommunityServer();
		String url = server.run();
		server.seed();
		running = server;
		return url;
	}

	/** The one start() ran, for a test to read its state. */
	public static CommunityServer started() {
		return running;
	}

	private synchronized void seed() throws Exception {
		Game demo = addGame("demo-app-key", 1, "Demo", true);
		Game star = addGame("star-app-key", 2, "Star Run", true);
		Game fish = addGame("fish-app-key", 3, "Happy Fishing", true);
		demo.description = "The demo game.";
		star.description = "Run through the stars.";
		fish.description = "Catch fish with friends.";
		demo.icon = image(0x3366cc);
		star.icon = image(0xcc9933);
		fish.icon = image(0x33aa66);
		demo.store.addAll(Arrays.asList(2, 3));
		demo.categories.put(new JSONObject().put("id", 1).put("name", "General"))
				.put(new JSONObject().put("id", 2).put("name", "Guides"));
		announce("demo-app-key", "Welcome", "The community is open.");
		JSONObject reward = announce("demo-app-key", "Starter pack", "Claim 100 coins and 5 gems.").put("type", "reward")
				.put("icon_url", image(0xddaa00));
		reward.put("rewards", new JSONArray().put(new JSONObject().put("name", "Coins").put("type_id", "coin").put("value", 100))
				.put(new JSONObject().put("name", "Gems").put("type_id", "gem").put("value", 5)));
		announce("demo-app-key", "New version", "Version 2 is out.").put("type", "notification")
				.put("download_url", url + "download/demo-app-key");

		String avatar = image(0x999999);
		User alice = addUser("alice", HashUtils.hash("alice123"), demo);
		User bob = addUser("bob", HashUtils.hash("bob12345"), demo);
		User carol = addUser("carol", HashUtils.hash("carol123"), star);
		alice.email = "alice@example.com";
		carol.email = "carol@example.com";
		carol.games.add(fish.id);
		bob.sns.put("sina_weibo", "weibo-bob");
		carol.sns.put("sina_weibo", "weibo-carol");
		alice.head = image(0xee6699);
		bob.head = image(0x6699ee);
		carol.head = avatar;
		befriend(alice, carol);

		Board coins = new Board();
		coins.titleImage = image(0xffcc00);
		demo.boards.put("1001", coins);
		coins.scores.put(alice, 8900L);
		coins.scores.put(bob, 9500L);
		for (int i = 1; i <= 23; i++) {
			User player = addUser(String.format("player%02d", i), HashUtils.hash("player123"), demo);
			player.head = avatar;
			coins.scores.put(player, 10000L - 400 * i);
		}

		Topic topic = addTopic(demo, alice, null, 1, "Hello from alice!");
		topic.images.add(image(0xff8800));
		topic.likers.add(bob);
		topic.likers.add(users.get(3));
		addTopic(demo, bob, topic, 0, "Welcome, alice!");
	}

	public synchronized Game addGame(String appKey, int id, String name, boolean enabled) {
		Game game = new Game();
		game.id = id;
		game.appKey = appKey;
		game.name = name;
		game.enabled = enabled;
		for (String module : new String[] { "mainpage", "discussion", "userpage", "profile" }) {
			game.storeTrigger.put(module, "off");
		}
		games.put(appKey, game);
		return game;
	}

	public synchronized JSONObject announce(String appKey, String title, String content) throws Exception {
		JSONObject message = new JSONObject().put("msg_id", String.valueOf(nextMessageId++)).put("type", "notice")
				.put("title", title).put("content", content).put("create_time", String.valueOf(now()));
		games.get(appKey).announcements.add(message);
		return message;
	}

	/**
	 * Turns the store trigger of a module ("mainpage", "discussion", "userpage", "profile") "on"
	 * or "off" in the demo game's config, on the server start() ran; the app reads it when it
	 * loads the config (ElmeTia.startWithAppKey).
	 */
	public static void storeTrigger(String module, String value) {
		synchronized (running) {
			running.games.get("demo-app-key").storeTrigger.put(module, value);
		}
	}

	public synchronized String userPassword(String nickname) {
		User user = find(nickname);
		return user == null ? null : user.password;
	}

	public synchronized byte[] userHead(String nickname) {
		User user = find(nickname);
		return user == null || user.head.isEmpty() ? null : images.get(imageId(user.head));
	}

	/** The player as the server answers with it (gender, email, head_url, counts). */
	public synchronized JSONObject user(String nickname) throws Exception {
		return toJson(find(nickname), null);
	}

	public synchronized List<String> friends(String nickname) {
		List<String> names = new ArrayList<String>();
		for (User friend : find(nickname).friends) {
			names.add(friend.nickname);
		}
		return names;
	}

	/** The pending friend requests, "from->to" by nickname. */
	public synchronized List<String> friendRequests() {
		List<String> list = new ArrayList<String>();
		for (Request request : requests) {
			list.add(request.from.nickname + "->" + request.to.nickname);
		}
		return list;
	}

	public synchronized List<String> invites() {
		return new ArrayList<String>(invites);
	}

	/** The player's topics as the server answers with them, newest first. */
	public synchronized List<JSONObject> topics(String nickname) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Topic topic : topics) {
			if (topic.parent == null && topic.creator.nickname.equals(nickname)) {
				list.add(0, toJson(topic));
			}
		}
		return list;
	}

	public synchronized boolean rewardClaimed(String nickname, String msgId) {
		return marks.contains("claimed|" + find(nickname).id + "|" + msgId);
	}

	/** Runs it on 127.0.0.1 with a free port and sets elmetia.baseUrl to its URL. */
	public String run() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("elmetia.baseUrl", url);
		return url;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			if (path.matches("image/\\d+")) {
				byte[] image;
				synchronized (this) {
					int id = imageId(path);
					image = id < images.size() ? images.get(id) : new byte[0];
				}
				send(exchange, image.length > 0 ? 200 : 404, "image/png", image);
				return;
			}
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
			send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private JSONObject answer(String path, Map<String, Object> p) throws Exception {
		Game game = games.get(text(p, "app_key"));
		if (game == null) {
			return error(10101, "unknown app_key");
		}
		User me = tokens.get(text(p, "user_token"));
		if (me == null && (!text(p, "user_token").isEmpty() || SIGNED.contains(path) || path.startsWith("friendlist/"))) {
			return error(150101, "invalid user_token");
		}
		String viewer = me != null ? "u" + me.id : "d" + text(p, "device_id");
		String msgId = text(p, "msg_id");
		JSONObject message = message(game, viewer, msgId);
		User user = find(text(p, "username"));
		User other = byId(text(p, p.containsKey("target_user_id") ? "target_user_id" : "user_id"));
		Topic topic = null;
		for (Topic t : topics) {
			topic = t.parent == null && String.valueOf(t.id).equals(text(p, "topic_id")) ? t : topic;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		int index = num(p, "pageindex", num(p, "cursor", 0)), size = num(p, "pagesize", num(p, "count", 0));
		switch (path) {
		case "game/general/baseinfo":
			JSONObject triggers = new JSONObject(game.storeTrigger);
			return ok(new JSONObject().put("enabled", game.enabled ? "on" : "off")
					.put("app_info", new JSONObject().put("game_id", game.id).put("game_groupid", game.id).put("app_name", game.name)
							.put("app_icon_url", game.icon).put("app_download_url", url + "download/" + game.appKey))
					.put("store_config", new JSONObject().put("display_storetrigger_in", triggers))
					.put("topic_config", new JSONObject().put("category_list", game.categories)));
		case "user/account/terms":
			return ok(new JSONObject().put("content", TERMS));
		case "user/account/privacypolicy":
			return ok(new JSONObject().put("content", PRIVACY));
		case "user/account/register_by_nickname":
			return user != null ? error(150203, "nickname taken") : login(game, addUser(text(p, "username"), text(p, "password"), game));
		case "user/account/login_by_nickname":
			if (user == null) {
				return error(150201, "unknown user");
			}
			return text(p, "password").equals(user.password) ? login(game, user) : error(150202, "wrong password");
		case "user/account/login_by_sns":
		case "user/account/register_by_sns":
			user = null;
			for (User u : users) {
				user = text(p, "sns_user_id").equals(u.sns.get(text(p, "snstype"))) ? u : user;
			}
			if (user == null && path.endsWith("register_by_sns")) {
				if (find(text(p, "nickname")) != null) {
					return error(150203, "nickname taken");
				}
				user = addUser(text(p, "nickname"), null, game);
				user.sns.put(text(p, "snstype"), text(p, "sns_user_id"));
			}
			return user == null ? error(150201, "unknown user") : login(game, user);
		case "user/account/forgetpwd":
			for (User u : users) {
				user = u.email.equalsIgnoreCase(text(p, "email")) ? u : user;
			}
			return user == null || text(p, "email").isEmpty() ? error(150201, "no user has this email") : ok(new JSONObject());
		case "user/account/resetpwd":
			if (me.password != null && !me.password.equals(text(p, "password"))) {
				return error(150202, "wrong password");
			}
			me.password = text(p, "newpassword");
			return ok(toJson(me, null).put("user_token", text(p, "user_token")));
		case "user/account/modifyprofile":
			User named = find(text(p, "nickname"));
			if (named != null && named != me) {
				return error(150203, "nickname taken");
			}
			for (User u : users) {
				if (u != me && !text(p, "email").isEmpty() && u.email.equalsIgnoreCase(text(p, "email"))) {
					return error(150209, "email taken");
				}
			}
			me.nickname = p.containsKey("nickname") ? text(p, "nickname") : me.nickname;
			me.city = p.containsKey("city") ? text(p, "city") : me.city;
			me.email = p.containsKey("email") ? text(p, "email") : me.email;
			me.gender = p.containsKey("gender") ? Integer.parseInt(text(p, "gender")) : me.gender;
			me.password = p.containsKey("password") ? text(p, "password") : me.password;
			me.head = p.get("headdata") instanceof byte[] ? image((byte[]) p.get("headdata")) : me.head;
			return ok(toJson(me, null).put("user_token", text(p, "user_token")));

		case "game/msgbox/list":
		case "game/msgbox/latest":
			long last = num(p, "last_msg_id", 0);
			for (JSONObject m : game.announcements) {
				long id = m.getLong("msg_id");
				String status = me != null && marks.contains("claimed|" + me.id + "|" + id) ? "2"
						: marks.contains("read|" + viewer + "|" + id) ? "1" : "0";
				boolean latest = path.endsWith("latest");
				if (!marks.contains("deleted|" + viewer + "|" + id)
						&& (latest ? id > last && status.equals("0") : last <= 0 || id < last)) {
					list.add(0, new JSONObject(m.toString()).put("status", status));
				}
			}
			return ok(page(list, 0, size));
		case "game/msgbox/read":
		case "game/msgbox/delete":
			if (message == null) {
				return error(150601, "unknown message");
			}
			marks.add((path.endsWith("read") ? "read|" : "deleted|") + viewer + "|" + msgId);
			return ok(new JSONObject());
		case "game/msgbox/batchread":
			for (String id : text(p, "msg_ids").split(",")) {
				if (message(game, viewer, id) == null) {
					return error(150601, "unknown message");
				}
				marks.add("read|" + viewer + "|" + id);
			}
			return ok(new JSONObject());
		case "game/rewards/request":
			if (message == null) {
				return error(150601, "unknown message");
			}
			if (!message.has("rewards")) {
				return error(150802, "no reward in this message");
			}
			if (!marks.add("claimed|" + me.id + "|" + msgId)) {
				return error(150803, "reward already claimed");
			}
			marks.add("read|" + viewer + "|" + msgId);
			JSONArray rewards = message.getJSONArray("rewards");
			return ok(new JSONObject().put("list", rewards).put("total", rewards.length()));

		case "user/account/profile":
			return other == null ? error(150201, "unknown user") : ok(toJson(other, me));
		case "user/game/list":
			if (other == null) {
				return error(150201, "unknown user");
			}
			for (int id : other.games) {
				list.add(toJson(gameById(id)));
			}
			return ok(page(list, index * size, size));
		case "game/user/list":
		case "game/user/popularlist":
			List<User> players = new ArrayList<User>();
			for (User u : users) {
				if (u.games.contains(game.id)) {
					players.add(u);
				}
			}
			if (path.endsWith("popularlist")) {
				Collections.sort(players, (a, b) -> liked(b) != liked(a) ? liked(b) - liked(a) : count(b, false) - count(a, false));
				players = players.subList(0, Math.min(10, players.size()));
			}
			for (User u : players) {
				list.add(toJson(u, me));
			}
			return ok(page(list, index * size, size));

		case "friendlist/friendships/request":
		case "friendlist/friendships/remove":
			if (other == null) {
				return error(150201, "unknown user");
			}
			if (other == me) {
				return error(150701, "that is you");
			}
			Request sent = request(me, other);
			if (path.endsWith("remove")) {
				if (!me.friends.contains(other)) {
					return error(150704, "not friends");
				}
				me.friends.remove(other);
				other.friends.remove(me);
			} else if (me.friends.contains(other)) {
				return error(150702, "already friends");
			} else if (sent == null) {
				sent = new Request();
				sent.id = nextRequestId++;
				sent.from = me;
				sent.to = other;
				sent.time = now();
				requests.add(sent);
			}
			return ok(toJson(other, me));
		case "friendlist/friendships/accept":
		case "friendlist/friendships/deny":
			Request request = null;
			for (Request r : requests) {
				request = String.valueOf(r.id).equals(text(p, "request_id")) && r.to == me ? r : request;
			}
			if (request == null) {
				return error(150703, "unknown friend request");
			}
			requests.remove(request);
			if (path.endsWith("accept")) {
				befriend(me, request.from);
			}
			return ok(toJson(request.from, me));
		case "friendlist/friendship_requests/list":
			for (Request r : requests) {
				if (r.to == me) {
					list.add(0, new JSONObject().put("request_id", String.valueOf(r.id)).put("create_at", String.valueOf(r.time))
							.put("user", toJson(r.from, me)));
				}
			}
			return ok(page(list, index * size, size).put("next_cursor", (index + 1) * size < list.size() ? index + 1 : 0));
		case "friendlist/friends/list_by":
			for (User u : me.friends) {
				if (u.games.contains(game.id) == "0".equals(text(p, "joingame"))) {
					list.add(toJson(u, me));
				}
			}
			return ok(page(list, 0, 0));
		case "friendlist/user/specify":
		case "friendlist/user/search":
			List<String> ids = Arrays.asList(text(p, "specify").split(","));
			String keyword = text(p, "keyword").toLowerCase();
			for (User u : users) {
				boolean wanted = path.endsWith("search") ? !keyword.isEmpty() && u.nickname.toLowerCase().contains(keyword)
						: p.containsKey("specify") ? ids.contains(String.valueOf(u.id)) : u.games.contains(game.id) && !me.friends.contains(u);
				if (wanted && u != me) {
					list.add(toJson(u, me));
				}
			}
			return ok(page(list, path.endsWith("search") ? index * size : 0, size));
		case "friendlist/friends/invite_to_play":
			for (String id : text(p, "ids").split(",")) {
				if (byId(id) == null || !me.friends.contains(byId(id))) {
					return error(150704, "not friends: " + id);
				}
				invites.add(me.nickname + "->" + byId(id).nickname);
			}
			return ok(new JSONObject());
		case "friendlist/sns_friends/list_by":
			List<String> snsIds = Arrays.asList(text(p, "ids").split(","));
			for (User u : users) {
				if (snsIds.contains(u.sns.get(text(p, "snstype"))) && u != me) {
					list.add(toJson(u, me));
				}
			}
			return ok(page(list, 0, 0));
		case "friendlist/friends/add_list":
			for (String id : text(p, "ids").split(",")) {
				if (byId(id) != null && byId(id) != me) {
					befriend(me, byId(id));
				}
			}
			return ok(new JSONObject());

		case "leaderboard/friends/list":
			Board board = game.boards.get(text(p, "leaderboard_id"));
			if (board == null) {
				return error(150901, "unknown leaderboard");
			}
			List<User> ranked = new ArrayList<User>(board.scores.keySet());
			Collections.sort(ranked, (a, b) -> Long.compare(board.scores.get(b), board.scores.get(a)));
			for (User u : ranked) {
				if (!"friends".equals(text(p, "type")) || u == other || other != null && other.friends.contains(u)) {
					list.add(new JSONObject().put("friend_rank", String.valueOf(list.size() + 1))
							.put("rank", String.valueOf(ranked.indexOf(u) + 1)).put("score", String.valueOf(board.scores.get(u)))
							.put("user_id", String.valueOf(u.id)).put("nick_name", u.nickname).put("head_url", u.head));
				}
			}
			int offset = Math.max(0, index);
			return ok(page(list, offset, size).put("title_image_url", board.titleImage)
					.put("previous_page", Math.max(0, offset - size)).put("next_page", offset + size < list.size() ? offset + size : offset));

		case "game/store/content":
			for (int id : game.store) {
				list.add(toJson(gameById(id)));
			}
			return ok(page(list, 0, 0));

		case "game/topic/create":
		case "topic/reply/create":
			if (path.startsWith("topic/") && topic == null) {
				return error(150302, "unknown topic");
			}
			Topic created = addTopic(game, me, path.startsWith("topic/") ? topic : null, num(p, "category", 0), text(p, "content"));
			for (Map.Entry<String, Object> e : p.entrySet()) {
				if (e.getKey().startsWith("images") && e.getValue() instanceof byte[]) {
					created.images.add(image((byte[]) e.getValue()));
				}
			}
			return ok(toJson(created));
		case "topic/reply/list":
			if (topic == null) {
				return error(150302, "unknown topic");
			}
			for (Topic t : topics) {
				if (t.parent == topic) {
					list.add(toJson(t));
				}
			}
			return ok(page(list, index * size, size).put("topic", toJson(topic)));
		case "user/topicfollow/list":
			if (other == null) {
				return error(150201, "unknown user");
			}
			for (Topic t : topics) {
				if (t.game == game.id && t.parent == null && t.creator == other) {
					list.add(0, toJson(t));
				}
			}
			JSONObject data = page(list, index * size, size);
			for (int i = 0; index == 0 && i < game.store.size(); i++) {
				Game promoted = gameById(game.store.get(i));
				data.getJSONArray("list").put(new JSONObject().put("type", "promotion").put("title", promoted.name)
						.put("description", promoted.description).put("icon_url", promoted.icon).put("subtype", "game")
						.put("download_url", url + "download/" + promoted.appKey)
						.put("screenshots", new JSONArray().put(new JSONObject().put("url", promoted.icon))));
			}
			return ok(data);
		case "user/liker/list":
			if (other == null) {
				return error(150201, "unknown user");
			}
			Set<User> likers = new LinkedHashSet<User>();
			for (Topic t : topics) {
				if (t.creator == other) {
					likers.addAll(t.likers);
				}
			}
			for (User u : likers) {
				list.add(toJson(u, me));
			}
			return ok(page(list, index * size, size));
		default:
			return error(404, "no such path: " + path);
		}
	}

	private User addUser(String nickname, String password, Game game) {
		User user = new User();
		user.id = users.size() + 1;
		user.nickname = nickname;
		user.password = password;
		user.games.add(game.id);
		users.add(user);
		return user;
	}

	private Topic addTopic(Game game, User creator, Topic parent, int category, String content) {
		Topic topic = new Topic();
		topic.id = topics.size() + 1;
		topic.game = game.id;
		topic.creator = creator;
		topic.parent = parent;
		topic.category = category;
		topic.content = content;
		topic.time = now();
		topics.add(topic);
		return topic;
	}

	/** Logs the user in to the game: a new token, and the game among the user's games. */
	private JSONObject login(Game game, User user) throws Exception {
		user.games.add(game.id);
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		return ok(toJson(user, null).put("user_token", token));
	}

	/** Makes them friends; their requests to each other are done with. */
	private void befriend(User a, User b) {
		a.friends.add(b);
		b.friends.add(a);
		requests.removeIf(r -> r.from == a && r.to == b || r.from == b && r.to == a);
	}

	private Request request(User from, User to) {
		for (Request r : requests) {
			if (r.from == from && r.to == to) {
				return r;
			}
		}
		return null;
	}

	/** The game's message with that id, unless the viewer deleted it. */
	private JSONObject message(Game game, String viewer, String msgId) throws Exception {
		JSONObject message = null;
		for (JSONObject m : game.announcements) {
			message = m.getString("msg_id").equals(msgId) && !marks.contains("deleted|" + viewer + "|" + msgId) ? m : message;
		}
		return message;
	}

	private User find(String nickname) {
		for (User user : users) {
			if (user.nickname.equals(nickname)) {
				return user;
			}
		}
		return null;
	}

	private User byId(String id) {
		int n = id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0;
		return n > 0 && n <= users.size() ? users.get(n - 1) : null;
	}

	private Game gameById(int id) {
		for (Game game : games.values()) {
			if (game.id == id) {
				return game;
			}
		}
		return null;
	}

	private int liked(User user) {
		int n = 0;
		for (Topic topic : topics) {
			n += topic.creator == user ? topic.likers.size() : 0;
		}
		return n;
	}

	/** The user's topics, or replies, or (pictures) the pictures in both. */
	private int count(User user, Boolean replies) {
		int n = 0;
		for (Topic topic : topics) {
			if (topic.creator == user) {
				n += replies == null ? topic.images.size() : replies == (topic.parent != null) ? 1 : 0;
			}
		}
		return n;
	}

	private JSONObject toJson(User user, User viewer) throws Exception {
		JSONArray played = new JSONArray();
		for (int id : user.games) {
			played.put(new JSONObject().put("icon_url", gameById(id).icon).put("link_url", url + "download/" + gameById(id).appKey));
		}
		JSONObject json = new JSONObject().put("user_id", String.valueOf(user.id)).put("nickname", user.nickname)
				.put("nick_name", user.nickname).put("gender", user.gender).put("email", user.email).put("city", user.city)
				.put("head_url", user.head).put("password", user.password == null ? 0 : 1).put("topic_count", count(user, false))
				.put("reply_count", count(user, true)).put("image_count", count(user, null)).put("be_liked_count", liked(user))
				.put("friends", new JSONObject().put("count", String.valueOf(user.friends.size())).put("limit", "200"))
				.put("sns_list", new JSONObject(user.sns)).put("authorized_games", played);
		if (viewer != null && viewer != user) {
			json.put("follow_state", viewer.friends.contains(user) ? 1 : request(viewer, user) != null ? 2 : 0);
		}
		return json;
	}

	private JSONObject toJson(Game game) throws Exception {
		return new JSONObject().put("id", String.valueOf(game.id)).put("name", game.name).put("description", game.description)
				.put("icon_url", game.icon).put("download_url", url + "download/" + game.appKey);
	}

	private JSONObject toJson(Topic topic) throws Exception {
		JSONArray pictures = new JSONArray();
		for (String image : topic.images) {
			pictures.put(new JSONObject().put("url", image));
		}
		long modified = topic.time;
		int replies = 0;
		for (Topic t : topics) {
			replies += t.parent == topic ? 1 : 0;
			modified = t.parent == topic ? Math.max(modified, t.time) : modified;
		}
		JSONObject json = new JSONObject().put("type", "topic").put("topic_id", topic.parent == null ? topic.id : topic.parent.id)
				.put("category", topic.category).put("creator", toJson(topic.creator, null)).put("content", topic.content)
				.put("images", pictures).put("url", topic.images.isEmpty() ? "" : topic.images.get(0))
				.put("like_count", topic.likers.size()).put("reply_count", replies).put("create_time", topic.time)
				.put("modify_time", modified).put("topped", 0).put("locked", 0).put("platform", "android");
		return topic.parent == null ? json : json.put("reply_id", topic.id);
	}

	/** Stores a picture; its URL. */
	private String image(byte[] bytes) {
		images.add(bytes);
		return url + "image/" + (images.size() - 1);
	}

	/** A small placeholder picture of one colour; its URL. */
	private String image(int rgb) throws Exception {
		BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++) {
			picture.setRGB(i % 48, i / 48, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", out);
		return image(out.toByteArray());
	}

	private static int imageId(String imageUrl) {
		return Integer.parseInt(imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String text(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v == null ? "" : v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : (String) v;
	}

	private static int num(Map<String, Object> p, String key, int otherwise) {
		return text(p, key).matches("-?\\d{1,9}") ? Integer.parseInt(text(p, key)) : otherwise;
	}

	/** The items from..from+size of the list (size 0: all). */
	private static JSONObject page(List<JSONObject> all, int from, int size) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, from); i < all.size() && (size <= 0 || i < from + size); i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("list", list).put("total", all.size()).put("last_time", now());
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

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
