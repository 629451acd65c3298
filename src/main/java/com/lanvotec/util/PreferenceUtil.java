/*
 * Reads and writes single strings in a named private SharedPreferences file. putString saves with
 * apply, so the value is readable at once and reaches disk in the background.
 */
package com.lanvotec.util;

import android.content.Context;

/**
 * Strings kept in one of the app's preference files.
 */
public class PreferenceUtil {

	public static String getString(Context context, String file, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
