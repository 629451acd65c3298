package com.elmetia.tools;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.LinkedHashMap;

public class Tools {

	/** A time shown to the player (a message's): the device's date and time formats. */
	public static String formatTime(Context context, long millis) {
		Date date = new Date(millis);
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * Puts the value under the key unless it is null.
	 */
	public static void addParam(LinkedHashMap<String, Object> params, String key, Object value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
