package com.lanvotec.plugin;

import android.content.Context;

import java.util.HashMap;

/**
 * Runs an action of a registered plugin by the plugin's name.
 */
public class KTPluginExecutor {

	public interface Callback {
		void onExecutionSuccess(Object result);

		void onExecutionFailure(KTPluginError error);
	}

	/**
	 * Returns what the plugin returns; with no such plugin, null, and the callback hears why.
	 */
	@SuppressWarnings("unchecked")
	public static Object execute(Context context, String pluginName, String action, HashMap params, Callback callback) {
		KTPlugin plugin = PluginRegistry.getPlugin(pluginName);
		if (plugin == null) {
			if (callback != null) {
				callback.onExecutionFailure(new KTPluginError(KTPluginError.PLUGIN_NOT_FOUND,
						"plugin not found", "no plugin named " + pluginName, null));
			}
			return null;
		}
		return plugin.execute(context, action, params != null ? params : new HashMap<String, Object>(), callback);
	}
}
