package com.elmetia.core;

import android.app.Activity;
import android.content.Context;

/**
 * The game's activity and app key the community SDK was started with (ElmeTia).
 */
public class AppContext {
	private static Activity activity;
	private static String appKey;

	public static void init(Activity hostActivity, String key) {
		activity = hostActivity;
		appKey = key;
	}

	public static Context getContext() {
		return activity;
	}

	public static String getAppKey() {
		return appKey;
	}
}
