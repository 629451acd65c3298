package c.i.s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import c.i.s.u.LMActionHandler;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Stand-in for the Limei ad SDK's ad view (its obfuscated name; an outside ad service, not
 * rebuilt). A plain coloured view naming its ad unit. Made with a unit id, it loads on the main
 * looper: a non-empty id receives an ad, an empty one fails. display() presents a received ad in
 * the SDK's player, LMActionHandler, with the ad's video (a file in the app's cache, named after the
 * unit); the player tells the listener when it is dismissed. A tap on the view leaves the
 * application for the advertiser.
 */
public class iv extends TextView {
	private static final int ERROR_NO_UNIT = 1;

	private final Activity mActivity;
	private final String mUnitId;
	private final Hashtable<String, String> mUserInfo = new Hashtable<String, String>();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private ll mListener;
	private boolean mAdReady;
	private boolean mDestroyed;

	public iv(Activity activity, String unitId) {
		super(activity);
		mActivity = activity;
		mUnitId = unitId;
		setText("Ad " + unitId);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0xc6, 0x28, 0x28));
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLeaveApplication(iv.this);
				}
			}
		});
		mMain.post(new Runnable() {
			public void run() {
				if (mDestroyed || mListener == null) {
					return;
				}
				if (mUnitId.length() == 0) {
					mListener.onFailedToReceiveAd(iv.this, ERROR_NO_UNIT);
				} else {
					mAdReady = true;
					mListener.onAdReceived(iv.this);
				}
			}
		});
	}

	public void setAdListener(ll listener) {
		mListener = listener;
	}

	public String getAdUnitId() {
		return mUnitId;
	}

	public boolean isAdReady() {
		return mAdReady;
	}

	public void setAdR(boolean ready) {
		mAdReady = ready;
	}

	public void setUserInfo(Hashtable<String, String> info) {
		mUserInfo.putAll(info);
	}

	/** The user attributes set so far, as a JSON object. */
	public String getUserProperties() {
		return new JSONObject(mUserInfo).toString();
	}

	public void display() {
		if (!mAdReady || mDestroyed) {
			return;
		}
		setVisibility(VISIBLE);
		LMActionHandler.lmmobView = this;
		LMActionHandler.lmAdListener = mListener;
		LMActionHandler.lmWebView = new WebViewHolder(new WebView(mActivity));
		Intent player = new Intent(mActivity, LMActionHandler.class);
		player.putExtra("url", Uri.fromFile(new File(mActivity.getCacheDir(), "lm_" + mUnitId + ".mp4")).toString());
		player.putExtra("autoPlay", true);
		player.putExtra("mute", true);
		player.putExtra("mode", true);
		player.putExtra("isexit", true);
		player.putExtra("time", 0L);
		mActivity.startActivity(player);
		if (mListener != null) {
			mListener.onPresentScreen(this);
		}
	}

	/** No refresh runs in the stand-in, so there is nothing to hold or go on with. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mDestroyed = true;
		mAdReady = false;
		mListener = null;
	}
}
