package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK: adds Laiwang (chat and its feed) with the app id given.
 */
public class UMLWService {
	public static void supportLWPlatform(Activity activity, String appId, String appKey, String title) {
		SocializeConfig.getSocializeConfig().addPlatform(SHARE_MEDIA.LAIWANG, appId);
		SocializeConfig.getSocializeConfig().addPlatform(SHARE_MEDIA.LAIWANG_DYNAMIC, appId);
	}
}
