package geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the geocoding service LocationAndroid asks (an outside server): answers
 * `json?latlng=LAT,LNG` (the reverse lookup WZLocation.getlocation makes) with the nearest place of
 * a small gazetteer, in the service's reply format:
 * {"results":[{"formatted_address":"...","geometry":{"location":{"lat":..,"lng":..}}}],"status":"OK"}
 * ("INVALID_REQUEST" and no results for a malformed query).
 */
public class GeocodeServer {
	private static final String[] NAMES = { "北京市", "上海市", "广州市", "深圳市", "成都市", "杭州市", "武汉市", "西安市" };
	private static final double[][] PLACES = { { 39.9042, 116.4074 }, { 31.2304, 121.4737 }, { 23.1291, 113.2644 },
			{ 22.5431, 114.0579 }, { 30.5728, 104.0668 }, { 30.2741, 120.1551 }, { 30.5928, 114.3055 },
			{ 34.3416, 108.9398 } };

	/** Starts the service on 127.0.0.1 with a free port, points the app at it, returns its URL. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/geocode/json", GeocodeServer::handle);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode/json";
		System.setProperty("yzdd2.geocodeUrl", url);
		return url;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String latlng = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (pair.startsWith("latlng=")) {
				latlng = value;
			}
		}
		StringBuilder results = new StringBuilder();
		String status;
		try {
			String[] parts = latlng.split(",");
			// Every well-formed latlng gets exactly one result with status OK: the nearest of the
			// eight cities by this flat distance, however far away the point is. Any other query
			// parameter is ignored. The real service instead describes the actual place at that
			// point, often across several results.
			append(results, nearest(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
			status = "OK";
		} catch (RuntimeException e) {
			status = "INVALID_REQUEST";
		}
		byte[] body = ("{\"results\":[" + results + "],\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static int nearest(double lat, double lng) {
		int best = 0;
		for (int i = 1; i < PLACES.length; i++) {
			if (distance(i, lat, lng) < distance(best, lat, lng)) {
				best = i;
			}
		}
		return best;
	}

	private static double distance(int place, double lat, double lng) {
		double dLat = PLACES[place][0] - lat;
		double dLng = (PLACES[place][1] - lng) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLng * dLng;
	}

	private static void append(StringBuilder results, int place) {
		results.append("{\"formatted_address\":\"中国").append(NAMES[place])
				.append("\",\"geometry\":{\"location\":{\"lat\":").append(PLACES[place][0]).append(",\"lng\":")
				.append(PLACES[place][1]).append("}}}");
	}
}
