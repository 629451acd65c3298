package com.elmetia.tools;

import com.elmetia.manager.SettingsManager;

import java.util.LinkedHashMap;

public class Tools {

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
}
