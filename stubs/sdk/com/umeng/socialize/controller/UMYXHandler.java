package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK: adds Yixin (chat, or its circle) with the app id given. The
 * stand-in shows no loading dialog.
 */
public class UMYXHandler {
	private final String mAppId;
	private final boolean mCircle;

	public UMYXHandler(Activity activity, String appId) {
		this(activity, appId, false);
	}

	public UMYXHandler(Activity activity, String appId, boolean circle) {
		mAppId = appId;
		mCircle = circle;
	}

	public void enableLoadingDialog(boolean enabled) {
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addPlatform(mCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN, mAppId);
	}
}
