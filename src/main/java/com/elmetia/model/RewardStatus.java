/*
 * Records whether a game has a reward waiting, parsed from a JSON string or object.
 */
package com.elmetia.model;

import com.lanvotec.util.JsonUtil;
import com.elmetia.core.CellModel;

import org.json.JSONObject;

public class RewardStatus implements CellModel {
	public int gameId;
	public boolean hasReward;
	
	@Override
	public String getId() {
		return null;
	}
	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject object = JsonUtil.toJSONObject(jsonStr, jsonObj);
		if (object != null) {
			gameId = object.optInt("game_id");
			int reward = object.optInt("has_reward");
			// Any positive count gives true; 0, a negative value or a missing key gives false.
			hasReward = reward > 0 ? true : false;
		}
	}
}
