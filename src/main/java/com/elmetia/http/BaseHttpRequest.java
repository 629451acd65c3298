/*
 * Sends requests to the community server on one shared background thread and hands each Response
 * to the request's listener through NetworkManager and ResponseDispatcher. sendRequest adds the
 * base parameters through the overridable buildParams, then queues send on the worker. send turns
 * an HttpConnInfo into a GET with a query string, or a POST with a form or multipart body. It
 * reads the reply whatever its HTTP status and parses the JSON envelope. Any exception becomes a
 * failed Response with code -1.
 */
package com.elmetia.http;

import android.content.Context;

import com.elmetia.network.MessageListener;
import com.elmetia.network.NetworkManager;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseDispatcher;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends requests to the community server. The server answers every request with the JSON object
 * {"code": 0 or an error code, "msg": text, "data": {...}}; code 0 is success.
 */
public class BaseHttpRequest {
	private static final String TAG = "BaseHttpRequest";
	/**
	 * A single-thread executor shared by all instances, so requests run one at a time in the order
	 * they were queued.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * Subclasses add the parameters every request of theirs carries, then call super.
	 */
	protected void buildParams(Context context, HttpConnInfo info) {
		// This one-argument form is the one sendRequest calls, so overriding it is how a subclass
		// adds its parameters.
		buildParams(context, info, true);
	}

	/**
	 * The shared base parameters: with withDevice, the app's package and the device id, which a
	 * request without its own common parameters needs.
	 */
	protected void buildParams(Context context, HttpConnInfo info, boolean withDevice) {
		// A null context skips the device parameters even when withDevice is true.
		if (withDevice && context != null) {
			info.putParam("package_name", SysUtils.getPackageName(context));
			info.putParam("device_id", SysUtils.generateDeviceId(context));
		}
	}

	/**
	 * Adds the parameters of buildParams and sends the request off the main thread; the
	 * Response (success, error code, server message, data, parser) reaches the request's listener
	 * on the main thread.
	 */
	protected void sendRequest(Context context, final HttpConnInfo info) {
		// Parameters are added on the calling thread before the job is queued, so they are already
		// in info when the worker reads it.
		buildParams(context, info);
		worker.execute(new Runnable() {
			public void run() {
				final Response response = send(info);
				NetworkManager manager = NetworkManager.getInstance();
				// When NetworkManager.getInstance returns null, the answer is logged and dropped,
				// and the listener is never called.
				if (manager == null) {
					KTLog.e(TAG, "released before the answer of " + info.getUrl());
					return;
				}
				manager.post(new MessageListener() {
					public void onMessage(android.os.Message msg) {
						ResponseDispatcher.dispatch(response, info.getListener());
					}
				});
			}
		});
	}

	static Response send(HttpConnInfo info) {
		int type = info.getRequestType();
		try {
			String url = info.getUrl();
			String query = encode(info.getAllParams(), info.getExtraParams());
			// GET only: the query is joined with "?", or with "&" if the URL already has a "?".
			// For example, "u?x=1" plus "a=2" gives "u?x=1&a=2".
			if (!info.isPost() && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s to read; a timeout throws and ends in the catch as a failed
			// Response.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (info.isPost()) {
				byte[] body;
				conn.setDoOutput(true);
				if (info.isMultipart()) {
					// A fresh random boundary per request, so it is unlikely to occur inside the
					// file bytes.
					String boundary = "----" + UUID.randomUUID();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					body = multipart(info, boundary);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					// A form body carries the same encoded text that a GET would put in the URL.
					body = query.getBytes("UTF-8");
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			// For status 400 and above the error stream is read, so a server error body is still
			// parsed for its code and msg. When getErrorStream returns null, the loop reads
			// nothing, the empty text fails to parse, and the result is code -1.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				raw.write(buffer, 0, n);
			}
			conn.disconnect();
			// A body that is not JSON throws here and falls to the catch, giving code -1.
			JSONObject json = new JSONObject(new String(raw.toByteArray(), "UTF-8"));
			// A missing code counts as -1, so only an explicit 0 is success.
			int code = json.optInt("code", -1);
			Response response = new Response(type, code == 0, code);
			response.setMessage(json.optString("msg", null));
			response.setJsonData(json.optJSONObject("data"));
			response.setRawData(raw.toByteArray());
			response.setResponseParse(info.getParser());
			// 150101 and 150104 are the two codes that ErrorCodes maps to the login-expired text;
			// either one marks the token as lost.
			response.setTokenLose(code == 150101 || code == 150104);
			return response;
		} catch (Exception e) {
			KTLog.e(TAG, "request failed: " + info.getUrl(), e);
			// Transport and parse failures share code -1, with the exception text as the message;
			// no data or parser is attached.
			Response response = new Response(type, false, -1);
			response.setMessage(e.toString());
			return response;
		}
	}

	/**
	 * Joins key=value pairs with "&", URL-encoding both sides in UTF-8. Null and byte[] values are
	 * skipped, since bytes only travel as multipart. The extra text is appended as it stands: for
	 * example, {a: "x y"} plus "b=1" gives "a=x+y&b=1".
	 */
	private static String encode(Map<String, Object> params, String extra) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() == null || entry.getValue() instanceof byte[]) {
				continue;
			}
			text.append(text.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		if (extra != null && extra.length() > 0) {
			text.append(text.length() > 0 ? "&" : "").append(extra);
		}
		return text.toString();
	}

	/**
	 * Writes one part per non-null parameter: a byte[] becomes a file part whose file name is the
	 * key plus ".jpg", and any other value becomes its text. Extra pairs are split on "&" and on
	 * the first "=", URL-decoded, and written as text parts; a pair without "=" gets an empty
	 * value. The closing boundary ends the body.
	 */
	private static byte[] multipart(HttpConnInfo info, String boundary) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> entry : info.getAllParams().entrySet()) {
			Object value = entry.getValue();
			if (value == null) {
				continue;
			}
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
			if (value instanceof byte[]) {
				head += "; filename=\"" + entry.getKey() + ".jpg\"\r\nContent-Type: application/octet-stream";
			}
			body.write((head + "\r\n\r\n").getBytes("UTF-8"));
			body.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes("UTF-8"));
			body.write("\r\n".getBytes("UTF-8"));
		}
		if (info.hasExtraParams()) {
			for (String pair : info.getExtraParams().split("&")) {
				String[] kv = pair.split("=", 2);
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n"
						+ (kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "") + "\r\n").getBytes("UTF-8"));
			}
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}
}
