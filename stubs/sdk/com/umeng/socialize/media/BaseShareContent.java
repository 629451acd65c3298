package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK: what is shared to one platform, in place of the service's
 * common text and image.
 */
public abstract class BaseShareContent implements UMediaObject {
	private String mText;
	private UMImage mImage;

	protected BaseShareContent() {
	}

	protected BaseShareContent(String text) {
		mText = text;
	}

	public abstract SHARE_MEDIA getTargetPlatform();

	/** A share only goes to the log, so its title is not kept. */
	public void setTitle(String title) {
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	public String getShareContent() {
		return mText;
	}

	public UMImage getShareImage() {
		return mImage;
	}
}
