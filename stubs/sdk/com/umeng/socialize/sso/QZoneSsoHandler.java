package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK: QZone sign-in through the QQ app.
 */
public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId) {
		super(SHARE_MEDIA.QZONE, appId, 5657);
	}
}
