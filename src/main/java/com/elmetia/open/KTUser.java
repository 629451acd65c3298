package com.elmetia.open;

/**
 * A community user as the game sees one.
 */
public class KTUser {
	private String nickname;
	private String headerUrl;
	private String city;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
