/*
 * Carries login credentials and channel data; toJsonString writes them to a JSON string and parse
 * reads the same keys back, so each one undoes the other.
 */
package com.elmetia.model;

import com.lanvotec.util.JsonUtil;

import org.json.JSONObject;

public class LoginRequest implements JsonSerializable {
	public String snsUid;
	public String snsType;
	public int way;
	public String channelId;
	public String userName;
	public String password;
	public String device;
	public String channelUserId;

	@Override
	public String toJsonString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName", userName);
			obj.put("channelUserId", channelUserId);
			obj.put("password", password);
			obj.put("snsType", snsType);
			// This key is all lowercase, unlike the others, and parse uses the same spelling.
			obj.put("snsuid", snsUid);
			obj.put("device", device);
			obj.put("channelId", channelId);
			obj.put("way", way);
		} catch (Exception e) {
		}
		// If any put throws, the exception is dropped and the string holds whatever was added
		// before it; null fields are left out.
		return obj.toString();
	}
	
	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject object = JsonUtil.toJSONObject(jsonStr, jsonObj);
		if (object != null) {
			userName = object.optString("userName");
			channelUserId = object.optString("channelUserId");
			password = object.optString("password");
			snsType = object.optString("snsType");
			snsUid = object.optString("snsuid");
			device = object.optString("device");
			channelId = object.optString("channelId");
			way = object.optInt("way");
		}
	}
}
