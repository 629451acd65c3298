package com.lanvotec.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class KTLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
