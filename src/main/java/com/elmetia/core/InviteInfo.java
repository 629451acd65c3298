package com.elmetia.core;

import java.util.ArrayList;

/**
 * An invite to play for SNS friends: their SNS user ids and the SNS (1 sina_weibo, 2 facebook).
 */
public class InviteInfo {
	private int inviteType;
	private ArrayList<String> userIds;

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public ArrayList<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(ArrayList<String> userIds) {
		this.userIds = userIds;
	}
}
