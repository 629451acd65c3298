package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo SDK's authorisation (a sign-in service, not rebuilt): the device's
 * user grants the app at once, and the listener gets a fresh authorisation code on the main looper
 * (an error when the app key or redirect URL is missing), to be exchanged at oauth2/access_token.
 */
public class WeiboAuth {
	private final String mAppKey;
	private final String mRedirectUrl;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
	}

	public void anthorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAppKey == null || mAppKey.length() == 0 || mRedirectUrl == null || mRedirectUrl.length() == 0) {
					listener.onWeiboException(new WeiboException("invalid_client"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("code", UUID.randomUUID().toString().replace("-", ""));
				listener.onComplete(values);
			}
		});
	}
}
