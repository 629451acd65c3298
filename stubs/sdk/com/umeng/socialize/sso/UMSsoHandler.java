package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK: signs in to one platform through its own app (single sign-on),
 * with the app id the game registered there. The stand-in authorises without leaving the game, so
 * no other app's result ever comes back to it.
 */
public class UMSsoHandler {
	private final SHARE_MEDIA mPlatform;
	private final String mAppId;
	private final int mRequestCode;

	protected UMSsoHandler(SHARE_MEDIA platform, String appId, int requestCode) {
		mPlatform = platform;
		mAppId = appId;
		mRequestCode = requestCode;
	}

	public SHARE_MEDIA getPlatform() {
		return mPlatform;
	}

	public String getAppId() {
		return mAppId;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	/** The result of the platform app's sign-in screen: nothing is waiting for one here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
