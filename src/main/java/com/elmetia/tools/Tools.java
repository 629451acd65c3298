package com.elmetia.tools;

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
}
