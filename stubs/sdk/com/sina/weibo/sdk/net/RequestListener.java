package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Stand-in for the Sina Weibo SDK's request listener: one of these ends each request. */
public interface RequestListener {
	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream response);

	void onError(WeiboException e);

	void onIOException(IOException e);
}
