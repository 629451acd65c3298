package com.tencent.weibo.sdk.android.model;

/** Stand-in for the Tencent Weibo SDK's request result: success, an expired token, or an error. */
public class ModelResult {
	private final boolean mSuccess;
	private final boolean mExpires;
	private final String mErrorMessage;
	private final Object mObj;

	public ModelResult(boolean success, boolean expires, String errorMessage, Object obj) {
		mSuccess = success;
		mExpires = expires;
		mErrorMessage = errorMessage;
		mObj = obj;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isExpires() {
		return mExpires;
	}

	public String getError_message() {
		return mErrorMessage;
	}

	public Object getObj() {
		return mObj;
	}
}
