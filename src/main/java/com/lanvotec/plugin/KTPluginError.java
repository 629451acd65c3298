package com.lanvotec.plugin;

import com.lanvotec.error.KTError;

/**
 * Why a plugin action failed: a code the caller can branch on, and the texts of KTError.
 */
public class KTPluginError extends KTError {
	/** No plugin of that name is registered. */
	public static final int PLUGIN_NOT_FOUND = 10001;
	/** The plugin does not know the action. */
	public static final int ACTION_NOT_SUPPORTED = 10002;

	public int code;

	public KTPluginError(int code, String description, String reason, String recoverySuggestion) {
		super(description, reason, recoverySuggestion);
		this.code = code;
	}
}
