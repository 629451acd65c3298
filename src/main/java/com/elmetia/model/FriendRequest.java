/*
 * Wraps a friend request, made of its id, its creation time and the requesting user's profile, and
 * is built by fromJson from a JSON object.
 */
package com.elmetia.model;

import com.elmetia.core.CellModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequest implements CellModel {

	public String requestId;
	public UserProfile user;
	public String createAt;

	public static FriendRequest fromJson(JSONObject obj) {
		FriendRequest model = new FriendRequest();
		model.parse(obj);
		return model;
	}

	void parse(JSONObject obj) {
		requestId = obj.optString("request_id");
		createAt = obj.optString("create_at");
		try {
			// getJSONObject throws when "user" is missing or is not an object; the exception is
			// printed and user stays null.
			user = UserProfile.fromJson(obj.getJSONObject("user"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getId() {
		return null;
	}

	public String getRequestId() {
		return requestId;
	}

	public UserProfile getUser() {
		return user;
	}

}
