package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

/**
 * Stand-in for the 91 platform SDK (an outside sign-in and billing service, not rebuilt). Init
 * completes when an app id and key are given; sign-in answers a guest account of this app (uin and
 * nickname worked out from the app id and package); pay never succeeds (billing answers unpaid).
 * Its screens (platform, BBS, feedback, share) are not shown. Listeners are called back on the main
 * looper.
 */
public class NdCommplatform {
	/** Result codes the listeners get: 0 is success. */
	private static final int CODE_SUCCESS = 0;
	private static final int CODE_NOT_INIT = -1;
	private static final int CODE_UNPAID = -2;

	private static NdCommplatform sInstance;

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private NdAppInfo mAppInfo;
	private String mLoginUin;
	private String mLoginNickName;

	public static synchronized NdCommplatform getInstance() {
		if (sInstance == null) {
			sInstance = new NdCommplatform();
		}
		return sInstance;
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	public void ndInit(Activity activity, final NdAppInfo appInfo, final OnInitCompleteListener listener) {
		final boolean configured = appInfo.getAppId() > 0 && appInfo.getAppKey() != null
				&& appInfo.getAppKey().length() > 0;
		mAppInfo = configured ? appInfo : null;
		mMain.post(new Runnable() {
			public void run() {
				if (!listener.isDestroyed()) {
					listener.onComplete(configured ? CODE_SUCCESS : CODE_NOT_INIT);
				}
			}
		});
	}

	public void ndLogin(Context context, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		final int code;
		if (mAppInfo == null) {
			code = CODE_NOT_INIT;
		} else {
			long uin = 100000000L + ((context.getPackageName() + ":" + mAppInfo.getAppId()).hashCode() & 0x7fffffffL) % 900000000L;
			mLoginUin = String.valueOf(uin);
			mLoginNickName = "guest" + mLoginUin.substring(mLoginUin.length() - 4);
			code = CODE_SUCCESS;
		}
		mMain.post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code);
			}
		});
	}

	public String getLoginNickName() {
		return mLoginNickName;
	}

	public String getLoginUin() {
		return mLoginUin;
	}

	public void ndLogout(int flag, Context context) {
		mLoginUin = null;
		mLoginNickName = null;
	}

	public void ndUniPayAsyn(NdBuyInfo buyInfo, Context context, final NdMiscCallbackListener.OnPayProcessListener listener) {
		final int code = mLoginUin == null ? CODE_NOT_INIT : CODE_UNPAID;
		mMain.post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}

	public void ndEnterPlatform(int flag, Context context) {
		Log.i("NdCommplatform", "platform page (not shown by the stand-in)");
	}

	public void ndEnterAppBBS(Context context, int flag) {
		Log.i("NdCommplatform", "BBS page (not shown by the stand-in)");
	}

	public void ndUserFeedback(Context context) {
		Log.i("NdCommplatform", "feedback page (not shown by the stand-in)");
	}

	public void ndShareToThirdPlatform(Context context, String content, Bitmap image) {
		Log.i("NdCommplatform", "share (not sent by the stand-in): " + content);
	}

	public void ndExit(final NdPageCallbackListener.OnExitCompleteListener listener) {
		mMain.post(new Runnable() {
			public void run() {
				listener.onComplete();
			}
		});
	}

	public void ndPause(final NdPageCallbackListener.OnPauseCompleteListener listener) {
		mMain.post(new Runnable() {
			public void run() {
				listener.onComplete();
			}
		});
	}

	public void destory() {
		mAppInfo = null;
		mLoginUin = null;
		mLoginNickName = null;
	}
}
