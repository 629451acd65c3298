/*
 * Holds one inbox message read from a JSON string or object through JsonUtil.toJSONObject; every
 * field is a string except createTime.
 */
package com.elmetia.model;

import android.text.TextUtils;

import com.lanvotec.util.JsonUtil;

import org.json.JSONObject;

public class Message {
	public String msgId;
	public String type;
	public long createTime;
	public String title;
	public String content;
	public String downloadUrl;
	public String iconUrl;
	public String alertLevel;
	public String status;
	
	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject object = JsonUtil.toJSONObject(jsonStr, jsonObj);
		if (object != null) {
			msgId = object.optString("msg_id");
			type = object.optString("type");
			String time = object.optString("create_time");
			// createTime keeps its previous value when the key is missing or empty; any other text
			// goes to Long.parseLong, whose NumberFormatException on non-numeric input is not
			// caught here.
			if (!TextUtils.isEmpty(time)) {
				createTime = Long.parseLong(time);
			}
			title = object.optString("title");
			content = object.optString("content");
			downloadUrl = object.optString("download_url");
			iconUrl = object.optString("icon_url");
			alertLevel = object.optString("alert_level");
			status = object.optString("status");
		}
	}
}
