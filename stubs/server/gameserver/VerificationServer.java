package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's verification server (outside; not rebuilt), the one RunRequestThread
 * polls. Both answers come from form POSTs to the same URL:
 * <pre>
 * channelid, data=UID, data=TOKEN  -> {"serialno":"N"}          (a new request is filed)
 * channelid, serialno=N            -> {"state":1,"message":UID}  (N filed under that channel)
 *                                     {"state":0}                (unknown N or other channel)
 * </pre>
 * Requests are kept in memory. The URL is handed to RunRequestThread.setData, so no setting of the
 * app points at it.
 */
public final class VerificationServer {
	private static String url;

	private final Map<String, String[]> filed = new HashMap<String, String[]>();

	private VerificationServer() {
	}

	/** Starts the server once on 127.0.0.1 with a free port; returns its URL. */
	public static synchronized String start() throws IOException {
		if (url == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			final VerificationServer state = new VerificationServer();
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					byte[] reply = state.answer(readForm(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(200, reply.length);
					OutputStream out = exchange.getResponseBody();
					out.write(reply);
					out.close();
				}
			});
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
		}
		return url;
	}

	private synchronized String answer(Map<String, List<String>> form) {
		String channel = first(form, "channelid");
		List<String> data = form.get("data");
		if (data != null && !data.isEmpty()) {
			String serialno = String.valueOf(filed.size() + 1);
			filed.put(serialno, new String[] { channel, data.get(0) });
			return "{\"serialno\":\"" + serialno + "\"}";
		}
		String[] request = filed.get(first(form, "serialno"));
		if (request == null || !request[0].equals(channel)) {
			return "{\"state\":0}";
		}
		return "{\"state\":1,\"message\":\"" + request[1].replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	private static String first(Map<String, List<String>> form, String key) {
		List<String> values = form.get(key);
		return values == null ? "" : values.get(0);
	}

	private static Map<String, List<String>> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		Map<String, List<String>> form = new HashMap<String, List<String>>();
		for (String pair : body.toString("UTF-8").split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!form.containsKey(key)) {
				form.put(key, new ArrayList<String>());
			}
			form.get(key).add(value);
		}
		return form;
	}
}
