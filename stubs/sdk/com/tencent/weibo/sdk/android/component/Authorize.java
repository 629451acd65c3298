package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import java.util.UUID;

/**
 * Stand-in for the Tencent Weibo SDK's authorisation screen (a sign-in service, not rebuilt): the
 * device's user grants the configured app at once. It keeps a new token and account in the SDK's
 * preferences (ACCESS_TOKEN, EXPIRES_IN seconds, AUTHORIZETIME, OPEN_ID, OPEN_KEY, REFRESH_TOKEN,
 * NAME, NICK), tells the delegate and closes; without an app id it reports a failure.
 */
public class Authorize extends Activity {
	private static final long LIFETIME_SECONDS = 604800;

	private static OnAuthListener sDelegate;
	private static String sAppId;

	public static void setDelegate(OnAuthListener delegate) {
		sDelegate = delegate;
	}

	public static void setWeiboConfig(String appId, String appSecret, String redirectUri) {
		sAppId = appId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnAuthListener delegate = sDelegate;
		if (sAppId == null || sAppId.length() == 0) {
			delegate.onAuthFail(-1, "no app id");
		} else {
			WeiboToken token = new WeiboToken();
			token.accessToken = hex();
			token.expiresIn = LIFETIME_SECONDS;
			token.openID = hex();
			token.refreshToken = hex();
			String name = "u" + token.openID.substring(0, 8);
			Util.saveSharePersistent(this, "ACCESS_TOKEN", token.accessToken);
			Util.saveSharePersistent(this, "EXPIRES_IN", Long.toString(token.expiresIn));
			Util.saveSharePersistent(this, "AUTHORIZETIME", Long.toString(System.currentTimeMillis() / 1000));
			Util.saveSharePersistent(this, "OPEN_ID", token.openID);
			Util.saveSharePersistent(this, "OPEN_KEY", hex());
			Util.saveSharePersistent(this, "REFRESH_TOKEN", token.refreshToken);
			Util.saveSharePersistent(this, "NAME", name);
			Util.saveSharePersistent(this, "NICK", name);
			delegate.onAuthPassed(name, token);
		}
		finish();
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
