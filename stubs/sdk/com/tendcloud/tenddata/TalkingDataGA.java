package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the TalkingData game-analytics SDK (an outside service): it keeps what the game
 * reports (app id, channel, whether a session is open) instead of sending it.
 */
public class TalkingDataGA {
	private static String sAppId;
	private static String sChannelId;
	private static boolean sResumed;

	public static void init(Context context, String appId, String channelId) {
		sAppId = appId;
		sChannelId = channelId;
	}

	public static void onResume(Context context) {
		sResumed = true;
	}

	public static void onPause(Context context) {
		sResumed = false;
	}

	public static String getAppId() {
		return sAppId;
	}

	public static String getChannelId() {
		return sChannelId;
	}

	public static boolean isResumed() {
		return sResumed;
	}
}
