package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK: WeChat sign-in and sharing through the WeChat app.
 */
public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Activity activity, String appId) {
		super(SHARE_MEDIA.WEIXIN, appId, 5659);
	}
}
