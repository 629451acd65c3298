package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK: an image to share, read from a file.
 */
public class UMImage implements UMediaObject {
	private final String mPath;

	public UMImage(Context context, String path) {
		mPath = path;
	}

	/** A share only goes to the log, so its title is not kept. */
	public void setTitle(String title) {
	}

	@Override
	public String toString() {
		return mPath;
	}
}
