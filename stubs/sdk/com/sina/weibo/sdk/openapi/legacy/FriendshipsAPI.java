package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;

/**
 * Stand-in for the Sina Weibo SDK's friendships API. The platform's social graph is not rebuilt:
 * a user follows and is followed by nobody, so each page is empty.
 */
public class FriendshipsAPI extends OpenAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		page(cursor, listener);
	}

	public void followers(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		page(cursor, listener);
	}

	/** No user has the uid 0: the platform refuses it. */
	public void followersActive(long uid, int count, RequestListener listener) {
		if (uid == 0) {
			refuse(listener, "{\"error\":\"User does not exists!\",\"error_code\":20003}");
			return;
		}
		answer(listener, "users", new JSONArray());
	}

	private void page(int cursor, RequestListener listener) {
		answer(listener, "users", new JSONArray(), "next_cursor", 0, "previous_cursor", cursor, "total_number", 0);
	}
}
