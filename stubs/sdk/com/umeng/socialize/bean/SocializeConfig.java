package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK: the one configuration of the app's social services: the app
 * id registered for each platform, the single sign-on handlers, and the platforms the share
 * chooser offers, in order.
 */
public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();

	private final Map<SHARE_MEDIA, String> mAppIds = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	private final List<UMSsoHandler> mSsoHandlers = new ArrayList<UMSsoHandler>();
	private List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();
	private List<SHARE_MEDIA> mPlatformOrder = new ArrayList<SHARE_MEDIA>();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	/** The app id registered for platform, or null when the platform needs none. */
	public String getAppId(SHARE_MEDIA platform) {
		return mAppIds.get(platform);
	}

	public void addPlatform(SHARE_MEDIA platform, String appId) {
		mAppIds.put(platform, appId);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.remove(getSsoHandler(handler.getRequestCode()));
		mSsoHandlers.add(handler);
		if (handler.getAppId() != null) {
			addPlatform(handler.getPlatform(), handler.getAppId());
		}
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : mSsoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public void supportQQPlatform(Activity activity, String appId, String targetUrl) {
		addPlatform(SHARE_MEDIA.QQ, appId);
	}

	public void supportWXPlatform(Activity activity, UMWXHandler handler) {
		setSsoHandler(handler);
	}

	public void supportWXCirclePlatform(Activity activity, String appId, String targetUrl) {
		addPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mPlatformOrder = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	/** The platforms to offer: those set, the ordered ones first in their order. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> offered = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA platform : mPlatformOrder) {
			if (mPlatforms.contains(platform)) {
				offered.add(platform);
			}
		}
		for (SHARE_MEDIA platform : mPlatforms) {
			if (!offered.contains(platform)) {
				offered.add(platform);
			}
		}
		return offered;
	}
}
