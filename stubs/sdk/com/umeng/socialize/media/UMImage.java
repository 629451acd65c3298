package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK: an image to share, read from a file.
 */
public class UMImage implements UMediaObject {
	private final String mPath;
	private String mTitle;

	public UMImage(Context context, String path) {
		mPath = path;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public String toString() {
		return mPath;
	}
}
