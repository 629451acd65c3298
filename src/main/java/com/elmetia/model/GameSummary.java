/*
 * Reads a game's id, name, description, icon URL and download URL from a JSON object; fromJson
 * creates and fills the instance, and the getters expose the values for list cells.
 */
package com.elmetia.model;

import com.elmetia.core.CellModel;

import org.json.JSONObject;

public class GameSummary implements CellModel {

	private String id;
	private String name;
	private String description;
	private String iconUrl;
	private String downloadUrl;
	
	public static final GameSummary fromJson(JSONObject jsonObj) {
	    	GameSummary gameModel = new GameSummary();
	    	gameModel.parse(jsonObj);
	    	return gameModel;
	    }
	
	void parse(JSONObject jsonObj) {
		// Missing keys give empty strings, not null, since optString defaults to "".
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		description = jsonObj.optString("description");
		iconUrl = jsonObj.optString("icon_url");
		downloadUrl = jsonObj.optString("download_url");
	}
	
	@Override
	public String getId() {
		return id;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}
}
