package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Sina Weibo SDK's statuses API: each post answers the status it made (a new id,
 * the text, the poster's uid, the picture); a local picture must be a file.
 */
public class StatusesAPI extends OpenAPI {
	private static final AtomicLong sLastId = new AtomicLong();

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, "", listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (!new File(file).isFile()) {
			fail(listener, new FileNotFoundException(file));
			return;
		}
		post(content, file, listener);
	}

	public void uploadUrlText(String content, String url, String picId, String lat, String lon,
			RequestListener listener) {
		post(content, url, listener);
	}

	private void post(String content, String picture, RequestListener listener) {
		answer(listener, "id", sLastId.incrementAndGet(), "text", content, "uid",
				mAccessToken == null ? "" : mAccessToken.getUid(), "original_pic", picture);
	}
}
