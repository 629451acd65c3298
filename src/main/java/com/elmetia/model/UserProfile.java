/*
 * Describes another user as shown in friend lists. parse reads the id, nickname, avatar URL, flag
 * and list of authorized games from JSON, while the selected flag is view state that only
 * setSelected changes after parsing.
 */
package com.elmetia.model;

import com.elmetia.core.CellModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile implements CellModel { 
	private String userId;
	private String nickName;
	private String headUrl;
	private String flag;
	private boolean selected;
	private ArrayList<GameInfo> authorizedGames;

	public static UserProfile fromJson(JSONObject obj) {
		UserProfile model = new UserProfile();
		model.parse(obj);
		return model;
	}
	
	void parse(JSONObject obj) {
			// obj must be non-null, as it is read without a check.
			userId = obj.optString("user_id");
			nickName = obj.optString("nick_name");
			headUrl = obj.optString("head_url");
			flag = obj.optString("flag");
			selected = false;
			
			JSONArray gameArray = obj.optJSONArray("authorized_games");
			// A missing authorized_games array yields an empty list rather than null.
			int len = gameArray==null ? 0 : gameArray.length();
			authorizedGames = new ArrayList<GameInfo>();
			for(int i=0; i<len; i++) {
				GameInfo model = new GameInfo();
				// Each game is parsed from its array element, with null passed as the string
				// argument.
				model.parse(gameArray.optJSONObject(i), null);
				authorizedGames.add(model);
			}
	}
	
	@Override
	public String getId() {
		return null;
	}

	public String getUserId() {
		return userId;
	}
	
	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}


	public ArrayList<GameInfo> getAuthorizedGames() {
		return authorizedGames;
	}


	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
