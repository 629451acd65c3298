package com.tencent.weibo.sdk.android.network;

/** Stand-in for the Tencent Weibo SDK's request callback: gets a ModelResult. */
public interface HttpCallback {
	void onResult(Object result);
}
