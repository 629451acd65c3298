package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Sina Weibo SDK stand-in (outside code; the platform's social graph is not rebuilt):
 * what its legacy APIs share. A request answers on the main looper; one made without a valid
 * token is refused with the platform's invalid_access_token error.
 */
abstract class OpenAPI {
	protected final Oauth2AccessToken mAccessToken;

	OpenAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** keyValues: name, value, name, value... */
	protected void answer(final RequestListener listener, final Object... keyValues) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAccessToken == null || !mAccessToken.isSessionValid()) {
					listener.onError(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
					return;
				}
				JSONObject body = new JSONObject();
				try {
					for (int i = 0; i < keyValues.length; i += 2) {
						body.put((String) keyValues[i], keyValues[i + 1]);
					}
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
				listener.onComplete(body.toString());
			}
		});
	}

	/** error: the platform's error answer. */
	protected void refuse(final RequestListener listener, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new WeiboException(error));
			}
		});
	}

	protected void fail(final RequestListener listener, final IOException e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onIOException(e);
			}
		});
	}
}
