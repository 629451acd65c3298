package com.elmetia.tools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.format.DateFormat;

import com.elmetia.core.AppContext;
import com.elmetia.manager.SettingsManager;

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

	/**
	 * The length the input checks count: a character beyond ASCII (such as a Chinese one) counts
	 * as two.
	 */
	public static int getTextLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	/** The SNS type of the last login, or null when it was not through an SNS. */
	public static String getLastSnsType() {
		return SettingsManager.getInstance().getSnsType();
	}

	/**
	 * The name (an email) of the first account on the device, or null when there is none.
	 */
	public static String getDeviceAccount() {
		Account[] accounts = AccountManager.get(AppContext.getContext()).getAccounts();
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
