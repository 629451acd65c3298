package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/** Stand-in for the Sina Weibo SDK's account API: the uid of the token's user. */
public class AccountAPI extends OpenAPI {
	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void getUid(RequestListener listener) {
		answer(listener, "uid", mAccessToken == null ? 0 : Long.parseLong("0" + mAccessToken.getUid()));
	}
}
