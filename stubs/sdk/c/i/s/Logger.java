package c.i.s;

import android.util.Log;

/** Stand-in for the Limei ad SDK's logger: writes to the Android log. */
public class Logger {
	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logError(Exception e) {
		Log.e("Limei", "error", e);
	}
}
