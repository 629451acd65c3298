package com.sina.weibo.sdk.exception;

/** Stand-in for the Sina Weibo SDK's error type (the SDK is outside code): carries the reason. */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
