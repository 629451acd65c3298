package net.wyd.android;

import android.content.Context;

/**
 * Stand-in for the YouMi ad SDK's entry point (an outside ad service, not rebuilt): it keeps the
 * app's id and key that init hands it; SpotManager loads spot ads only once they are set.
 */
public class AdSdk {
	private static AdSdk sInstance;
	private String mAppId = "";
	private String mAppSecret = "";

	public static synchronized AdSdk getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdSdk();
		}
		return sInstance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		mAppId = appId == null ? "" : appId;
		mAppSecret = appSecret == null ? "" : appSecret;
	}

	/** Whether init was given a non-empty id and key. */
	public boolean isInitialized() {
		return mAppId.length() > 0 && mAppSecret.length() > 0;
	}
}
