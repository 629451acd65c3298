package com.elmetia.core;

import android.app.Activity;
import android.view.View;

/**
 * The community window's activity and its content view (which holds the picker anchor).
 */
public class CoreContext {
	private static Activity hostActivity;
	private static View contentView;

	public static void set(Activity activity, View content) {
		hostActivity = activity;
		contentView = content;
	}

	public static Activity getHostActivity() {
		return hostActivity;
	}

	public static View getContentView() {
		return contentView;
	}
}
