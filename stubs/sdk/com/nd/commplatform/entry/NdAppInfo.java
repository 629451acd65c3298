package com.nd.commplatform.entry;

import android.content.Context;

/**
 * Stand-in for the 91 platform SDK's app settings given to init (see NdCommplatform).
 */
public class NdAppInfo {
	private int mAppId;
	private String mAppKey;

	public void setCtx(Context ctx) {
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setNdVersionCheckStatus(int status) {
	}
}
