package com.sina.weibo.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Sina Weibo SDK's access token: the token, its user's uid and when it expires
 * (milliseconds since the epoch), read from the open platform's access_token answer.
 */
public class Oauth2AccessToken {
	private String mToken = "";
	private String mUid = "";
	private long mExpiresTime;

	/** Reads {"access_token","expires_in" (seconds),"uid"}; null when it is no token. */
	public static Oauth2AccessToken parseAccessToken(String json) {
		try {
			JSONObject answer = new JSONObject(json);
			if (!answer.has("access_token")) {
				return null;
			}
			Oauth2AccessToken token = new Oauth2AccessToken();
			token.setToken(answer.getString("access_token"));
			token.setUid(answer.optString("uid"));
			token.setExpiresTime(System.currentTimeMillis() + answer.optLong("expires_in") * 1000);
			return token;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token == null ? "" : token;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid == null ? "" : uid;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
