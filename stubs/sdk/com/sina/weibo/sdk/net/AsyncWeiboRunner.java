package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Sina Weibo SDK's request runner (outside code): sends the request to the given
 * URL on a worker thread, form-encoded, and ends it on the main looper: onComplete with the body
 * of a 200 answer, onError with the body of any other, onIOException when it can't be sent.
 */
public class AsyncWeiboRunner {
	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(httpMethod);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(params.encode().getBytes("UTF-8"));
					out.close();
					final int status = connection.getResponseCode();
					InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					final String text = body.toString("UTF-8");
					main.post(new Runnable() {
						public void run() {
							if (status == 200) {
								listener.onComplete(text);
							} else {
								listener.onError(new WeiboException(text));
							}
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							listener.onIOException(e);
						}
					});
				}
			}
		}).start();
	}
}
