package com.qq.e.ads;

/** Stand-in for the Tencent GDT ad SDK's interstitial listener. */
public interface InterstitialAdListener {
	void onBack();

	void onFail();

	void onAdReceive();
}
