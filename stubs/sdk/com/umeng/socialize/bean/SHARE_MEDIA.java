package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (an outside sign-in and sharing service): the platforms the
 * game names. toString() is the platform name an account carries (SnsAccount.getPlatform()).
 */
public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN, DOUBAN, EMAIL, SMS, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, LAIWANG, LAIWANG_DYNAMIC,
	YIXIN, YIXIN_CIRCLE
}
