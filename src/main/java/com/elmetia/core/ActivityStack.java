package com.elmetia.core;

import android.app.Activity;

/**
 * The activity the community's pages and dialogs show on: the community window while it is up,
 * else the game's activity.
 */
public class ActivityStack {
	private static Activity topActivity;

	public static void setTopActivity(Activity activity) {
		topActivity = activity;
	}

	public static Activity getTopActivity() {
		return topActivity != null ? topActivity : (Activity) AppContext.getContext();
	}
}
