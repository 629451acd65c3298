package net.wyd.android.spot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import net.wyd.android.AdSdk;

/**
 * Stand-in for the YouMi SDK's spot (pop-up) ads (an outside ad service, not rebuilt): preload
 * readies a spot once AdSdk is set up; showSpotAds then shows it as a plain dialog that a tap or
 * back closes.
 */
public class SpotManager {
	private static SpotManager sInstance;
	private final Context mContext;
	private boolean mLoaded;

	private SpotManager(Context context) {
		mContext = context;
	}

	public static synchronized SpotManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SpotManager(context);
		}
		return sInstance;
	}

	public void preload() {
		mLoaded = AdSdk.getInstance(mContext).isInitialized();
	}

	public void showSpotAds(final Activity activity) {
		if (!mLoaded) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				TextView spot = new TextView(activity);
				spot.setText("Spot ad");
				spot.setTextColor(Color.WHITE);
				spot.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
				spot.setGravity(Gravity.CENTER);
				spot.setPadding(60, 60, 60, 60);
				spot.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(android.view.View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(spot);
				dialog.show();
			}
		});
	}
}
