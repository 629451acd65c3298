package com.tencent.weibo.sdk.android.model;

/** Stand-in for the Tencent Weibo SDK's account: the signed-in user and the token (expiresIn: seconds). */
public class AccountModel {
	private String mAccessToken;
	private long mExpiresIn;
	private String mName;
	private String mNick;
	private String mOpenID;
	private String mOpenKey;
	private String mRefreshToken;

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public long getExpiresIn() {
		return mExpiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		mExpiresIn = expiresIn;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setNike(String nick) {
		mNick = nick;
	}

	public String getOpenID() {
		return mOpenID;
	}

	public void setOpenID(String openID) {
		mOpenID = openID;
	}

	public void setOpenKey(String openKey) {
		mOpenKey = openKey;
	}

	public void setRefreshToken(String refreshToken) {
		mRefreshToken = refreshToken;
	}
}
