package com.lanvotec.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Dates shown to the player, in the device's date format.
 */
public class DateUtils {

	public static String formatDate(Context context, Date date) {
		return DateFormat.getDateFormat(context).format(date);
	}
}
