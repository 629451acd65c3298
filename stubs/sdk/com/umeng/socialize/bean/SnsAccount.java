package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: one platform account the user has authorised.
 */
public class SnsAccount {
	private final String mPlatform;
	private final String mUsid;
	private final String mUserName;

	public SnsAccount(String platform, String usid, String userName) {
		mPlatform = platform;
		mUsid = usid;
		mUserName = userName;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getUsid() {
		return mUsid;
	}

	public String getUserName() {
		return mUserName;
	}

	/** The stand-in knows no profile page, icon, birthday or extra data of an account. */
	public String getProfileUrl() {
		return "";
	}

	public String getExtendArgs() {
		return "";
	}

	public String getAccountIconUrl() {
		return "";
	}

	public String getBirthday() {
		return "";
	}

	@Override
	public String toString() {
		return mPlatform + ":" + mUsid;
	}
}
