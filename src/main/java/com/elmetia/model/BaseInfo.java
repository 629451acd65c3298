/*
 * Keeps app-wide configuration in static fields. parseConfig reads a JSON string into the app
 * info, the store-trigger switches and the topic categories, then marks the data initialized.
 * ensureReady reports whether that data is usable and, until parseConfig has succeeded, asks
 * ChannelConfig to load it again. isModuleOn answers per-module switches from the table that
 * parseConfig fills, keyed by the MODULE_ constants at the end of the class.
 */
package com.elmetia.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseInfo {

	public static int gameId;
	public static int gameGroupId;
	public static String appName;
	public static String appIconUrl;
	public static String appDownloadUrl;
	

	
	/**
	 * enabled starts true, so ensureReady depends only on initialized until a config says "off".
	 */
	private static boolean initialized, enabled = true;
	private static long lastCheckTime;
	/**
	 * Keyed by the MODULE_ constants; an id that was never stored reads as off in isModuleOn.
	 */
	private static Hashtable<Integer, Boolean> moduleSwitches = new Hashtable<Integer, Boolean>();
	public static class TopicCategory {
		public int id;
		public String name;
		
		public void parse(JSONObject obj) {
			if (obj != null) {
				id = obj.optInt("id");
				name = obj.optString("name");
			}
		}
	}
	
	public static ArrayList<TopicCategory> topicCategories = new ArrayList<BaseInfo.TopicCategory>();
	
	public static final boolean ensureReady() {
		// not parsed yet: ask for the base info again, at most every 2 seconds
		if (!initialized) {
			long now = System.currentTimeMillis();
			// Throttle: a call within 2000 ms of the last load request does nothing, and the
			// timestamp is only updated when a context existed and a load was requested.
			if (now - lastCheckTime > 2000) {
				Context context = AppContext.getContext();
				if (context != null) {
					ChannelConfig.load(context, null);
					lastCheckTime = System.currentTimeMillis();
				}
			}
			
		}
		return enabled && initialized;
	}

	public static boolean isModuleOn(int moduleId) {
		Object obj = moduleSwitches.get(moduleId);
		if (obj != null) {
			return ((Boolean) obj).booleanValue();
		}
		return false;
	}

	private static boolean isOnValue(String value) {
		return "on".equals(value);
	}
	@SuppressWarnings("unused")
	public static void parseConfig(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			KTLog.e("KTBaseInfo", "Parse KT base info failed! empty string");
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Any value other than the exact string "off", including a missing key, leaves the
			// feature enabled.
			enabled = "off".equals(json.optString("enabled")) ? false : true;
			JSONObject jsonObj = json.optJSONObject("app_info");
			if(jsonObj != null) {
				gameId = jsonObj.optInt("game_id");
				gameGroupId = jsonObj.optInt("game_groupid");
				appName = jsonObj.optString("app_name");
				appIconUrl = jsonObj.optString("app_icon_url");
				appDownloadUrl = jsonObj.optString("app_download_url");
			}
			
			JSONObject storeConfigJSON = json.optJSONObject("store_config");
			if (storeConfigJSON != null) {
				JSONObject mg = storeConfigJSON.optJSONObject("display_storetrigger_in");
				if (mg!=null) {
					// A missing or unrecognised value maps to false, since only "on" counts as on.
					moduleSwitches.put(MODULE_MAINPAGE, isOnValue(mg.optString("mainpage")));
					moduleSwitches.put(MODULE_DISCUSSION, isOnValue(mg.optString("discussion")));
					moduleSwitches.put(MODULE_USERPAGE, isOnValue(mg.optString("userpage")));
					moduleSwitches.put(MODULE_PROFILE, isOnValue(mg.optString("profile")));
				}
			}
			
			JSONObject topicConfig = json.optJSONObject("topic_config");
			if (topicConfig!=null) {
				JSONArray categories = topicConfig.optJSONArray("category_list");
				if (categories != null) {
					// The old list is cleared only when a new category_list arrives, so a config
					// without one keeps the previous categories.
					topicCategories.clear();
					int len = categories.length();
					for (int i = 0; i<len; i++ ) {
						TopicCategory category = new TopicCategory();
						category.parse(categories.getJSONObject(i));
						topicCategories.add(category);
					}
				}
			}
			
			// Reached only if nothing above threw; after an exception the fields already assigned
			// keep their new values, but initialized is not set.
			initialized = true;
		}  catch (Exception e) {
			KTLog.e("KTBaseInfo", "Parse KT base info failed!", e);
		}
	}
	
	public static final int MODULE_MAINPAGE 	= 	0;
	public static final int MODULE_DISCUSSION 	= 	1;
	public static final int MODULE_USERPAGE 	= 	2;
	public static final int MODULE_PROFILE 		= 	3;
}
