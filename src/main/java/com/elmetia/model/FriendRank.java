/*
 * Holds one entry of a friends ranking, with every value kept as a string; parse takes a JSON
 * string or object, resolved through JsonUtil.toJSONObject, and getId returns the friend_rank
 * value.
 */
package com.elmetia.model;

import com.lanvotec.util.JsonUtil;
import com.elmetia.core.CellModel;

import org.json.JSONObject;

public class FriendRank implements CellModel {

	public String friendRank; //friend_rank
	public String rank;  // rank
	public String score; //current score
	public String userId; // user_id
	public String nickName; // nick_name
	public String headUrl;//user head url

	@Override
	public String getId() {
		return friendRank;
	}

	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject object = JsonUtil.toJSONObject(jsonStr, jsonObj);
		// When no object results, every field keeps its previous value.
		if (object != null) {
			friendRank = object.optString("friend_rank");
			rank = object.optString("rank");
			score = object.optString("score");
			userId = object.optString("user_id");
			nickName = object.optString("nick_name");
			headUrl = object.optString("head_url");
		}
	}

}
