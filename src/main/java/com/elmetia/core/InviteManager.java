/*
 * Keeps one shared list of SNS login states for the friends an invite is going to; callers read
 * and fill it through getPendingList, and clearPending empties it in place.
 */
package com.elmetia.core;

import com.elmetia.model.SnsLoginState;

import java.util.ArrayList;

/**
 * The SNS friends whose invite is being sent.
 */
public class InviteManager {
	private static final InviteManager instance = new InviteManager();
	/**
	 * Final, and getPendingList hands out this same list, so every caller works on the one
	 * instance.
	 */
	private final ArrayList<SnsLoginState> pending = new ArrayList<SnsLoginState>();

	public static InviteManager getInstance() {
		return instance;
	}

	public ArrayList<SnsLoginState> getPendingList() {
		return pending;
	}

	public void clearPending() {
		pending.clear();
	}
}
