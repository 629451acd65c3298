/*
 * Builds a list-cell model from a JSON object holding an app's version, game ids, name, icon and
 * download links; fromJson creates the instance and parse fills it.
 */
package com.elmetia.model;

import com.elmetia.core.CellModel;

import org.json.JSONObject;

/**
 * Modle class for AppInfo
 *
 */
public class AppInfo implements CellModel {

	private String appVersion;
	private String gameId;
	private String gameGroupId;
	private String appIconUrl;
	private String appDownloadUrl;
	private String appName;
	
	public static final AppInfo fromJson(JSONObject jsonObj) {
	    	AppInfo model = new AppInfo();
	    	model.parse(jsonObj);
	    	return model;
	    }
	
	void parse(JSONObject jsonObj) {
		appVersion = jsonObj.optString("app_version");
		gameId = jsonObj.optString("game_id");
		gameGroupId = jsonObj.optString("game_groupid");
		appName = jsonObj.optString("app_name");
		appIconUrl = jsonObj.optString("app_icon_url");
		appDownloadUrl = jsonObj.optString("app_download_url");
	}
	
	/**
	 * The id is the game_id text, which is an empty string when the key is missing, since
	 * optString defaults to "".
	 */
	@Override
	public String getId() {
		return gameId;
	}

}
