package com.lanvotec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

/**
 * Facts about the app and the device that go with every request.
 */
public class SysUtils {

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Stable for one device and app: the hash of the device's Android id and the package name.
	 */
	public static String generateDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return HashUtils.hash(androidId + context.getPackageName());
	}

	/**
	 * The language as iOS names it: "zh-Hans" or "zh-Hant" for Chinese, else the language code.
	 */
	public static String iOSStyleLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			return "CN".equals(country) || "SG".equals(country) ? "zh-Hans" : "zh-Hant";
		}
		return language;
	}
}
