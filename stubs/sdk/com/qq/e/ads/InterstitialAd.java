package com.qq.e.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * Stand-in for the Tencent GDT ad SDK's interstitial ad (an outside ad service, not rebuilt).
 * loadAd answers on the main looper: with an app id and a position id the ad is received, else
 * it fails. show() puts a received ad up as a plain dialog, each time it is called; closing it,
 * by back or by a tap, is reported as onBack.
 */
public class InterstitialAd {
	private final Activity mActivity;
	private final String mAppId;
	private final String mPosId;
	private InterstitialAdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Activity activity, String appId, String posId) {
		mActivity = activity;
		mAppId = appId;
		mPosId = posId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mLoaded = mAppId != null && mAppId.length() > 0 && mPosId != null && mPosId.length() > 0;
				if (mListener == null) {
					return;
				}
				if (mLoaded) {
					mListener.onAdReceive();
				} else {
					mListener.onFail();
				}
			}
		});
	}

	public void show() {
		if (!mLoaded) {
			return;
		}
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView ad = new TextView(mActivity);
		ad.setText("Interstitial ad " + mPosId);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
		ad.setGravity(Gravity.CENTER);
		ad.setPadding(60, 60, 60, 60);
		ad.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onBack();
				}
			}
		});
		dialog.show();
	}
}
