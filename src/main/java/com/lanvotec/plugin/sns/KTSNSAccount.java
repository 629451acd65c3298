package com.lanvotec.plugin.sns;

/**
 * A user's sign-in with one SNS: which SNS, the user's id there and the access token.
 */
public class KTSNSAccount {
	private final String snsId;
	private final String userId;
	private final String accessToken;

	public KTSNSAccount(String snsId, String userId, String accessToken) {
		this.snsId = snsId;
		this.userId = userId;
		this.accessToken = accessToken;
	}

	public String getSnsId() {
		return snsId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
