package com.lanvotec.plugins;

import android.content.Context;
import android.util.Log;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the analytics plugin (the analytics service can't be reached here): it keeps and
 * logs each event it is given ("action eventId params"), and answers "appKey" with the key of the
 * session started last.
 */
public class AnalyticsPlugin extends KTPlugin {
	public static final List<String> events = new ArrayList<String>();
	private String appKey;

	@Override
	protected Object execute(Context context, String action, HashMap<String, Object> params,
			KTPluginExecutor.Callback callback) {
		if ("appKey".equals(action)) {
			return appKey;
		}
		if ("onStartSession".equals(action)) {
			appKey = (String) params.get("appKey");
		}
		String event = action + (params.containsKey("eventId") ? " " + params.get("eventId") : "")
				+ (params.get("params") != null ? " " + params.get("params") : "");
		events.add(event);
		Log.i("AnalyticsPlugin", event);
		return null;
	}
}
