package com.lanvotec.plugin;

import android.content.Context;

import java.util.HashMap;

/**
 * A service the SDK reaches by name (SNS sign-in, analytics). Its class is named in the plugins
 * settings file that PluginRegistry reads, which also gives its name and category.
 */
public abstract class KTPlugin {
	String name;

	public String getName(Context context) {
		return name;
	}

	/**
	 * Runs one action with its parameters (never null). The result is returned, handed to the
	 * callback (may be null), or both, as the action documents.
	 */
	protected abstract Object execute(Context context, String action, HashMap<String, Object> params,
			KTPluginExecutor.Callback callback);
}
