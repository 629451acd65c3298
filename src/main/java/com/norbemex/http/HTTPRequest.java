/*
 * Sends a form-encoded POST over HttpURLConnection and returns the body of a 200 reply as UTF-8
 * text. The body is built from the name/value pairs, written, and then the status is checked
 * before the reply is read. An IOException is logged and turns into null, and the connection is
 * disconnected in finally whatever the outcome.
 */
package com.norbemex.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts a form and returns the reply body.
 */
public class HTTPRequest {

	/**
	 * Sends params (repeated keys kept) as application/x-www-form-urlencoded; null when the server
	 * can't be reached or does not answer 200.
	 */
	public String postData(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Names and values are URL-encoded in UTF-8 and joined with & in list order. A
				// null value is sent as empty: a=1 and b=null give a=1&b=.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200, other 2xx codes included, gives null without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			Log.e("HTTPRequest", "postData " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
