/*
 * Holds a user's profile as an SNS gives it, read and written through getters and setters. Gender,
 * avatarUrl and city have only getters, and nothing in this class sets them, so they read 0, null
 * and null.
 */
package com.lanvotec.plugin.sns;

/**
 * A user as an SNS describes them.
 */
public class KTSNSUser {
	private String userId;
	private String snsType;
	private String nickname;
	private String screenName;
	private int gender;
	private String avatarUrl;
	private String city;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSnsType() {
		return snsType;
	}

	public void setSnsType(String snsType) {
		this.snsType = snsType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public int getGender() {
		return gender;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCity() {
		return city;
	}
}
