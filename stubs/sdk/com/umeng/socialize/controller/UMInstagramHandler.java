package com.umeng.socialize.controller;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK: Instagram shares through its own app, which is not here, and
 * is no platform the game names, so adding it changes nothing.
 */
public class UMInstagramHandler {
	public UMInstagramHandler(Activity activity) {
	}

	public void addToSocialSDK() {
	}
}
