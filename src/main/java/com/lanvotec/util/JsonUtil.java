package com.lanvotec.util;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * The object when one is given, else the text parsed; null when neither gives an object.
	 */
	public static JSONObject toJSONObject(String jsonStr, JSONObject jsonObj) {
		if (jsonObj != null) {
			return jsonObj;
		}
		if (jsonStr == null) {
			return null;
		}
		try {
			return new JSONObject(jsonStr);
		} catch (Exception e) {
			return null;
		}
	}
}
