package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK: the content shared to QZONE.
 */
public class QZoneShareContent extends BaseShareContent {
	public QZoneShareContent() {
	}

	public QZoneShareContent(String text) {
		super(text);
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
