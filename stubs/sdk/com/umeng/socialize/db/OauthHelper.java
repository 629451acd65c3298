package com.umeng.socialize.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK: keeps the authorisations made, one account id (usid) a
 * platform, in the app's preferences, so they outlive the process as the SDK's do.
 */
public class OauthHelper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return prefs(context).contains(platform.name());
	}

	/** The usid authorised on platform, or null. */
	public static String getUsid(Context context, SHARE_MEDIA platform) {
		return prefs(context).getString(platform.name(), null);
	}

	public static void save(Context context, SHARE_MEDIA platform, String usid) {
		prefs(context).edit().putString(platform.name(), usid).apply();
	}

	/** The name the account goes by on platform, as the platform tells it, or null if none is kept. */
	public static String getUserName(Context context, SHARE_MEDIA platform) {
		return prefs(context).getString(platform.name() + ".userName", null);
	}

	public static void saveUserName(Context context, SHARE_MEDIA platform, String userName) {
		prefs(context).edit().putString(platform.name() + ".userName", userName).apply();
	}

	public static void remove(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().remove(platform.name()).apply();
	}
}
