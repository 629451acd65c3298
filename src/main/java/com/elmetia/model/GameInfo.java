package com.elmetia.model;

import com.lanvotec.util.JsonUtil;

import org.json.JSONObject;

/**
 * A game a user plays: its icon and where it is got.
 */
public class GameInfo {
	public String iconUrl;
	public String linkUrl;

	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject object = JsonUtil.toJSONObject(jsonStr, jsonObj);
		if (object != null) {
			iconUrl = object.optString("icon_url");
			linkUrl = object.optString("link_url");
		}
	}
}
