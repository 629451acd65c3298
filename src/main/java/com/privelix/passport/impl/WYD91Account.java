/*
 * Connects the game's passport layer to the NdCommplatform SDK. initSDK reads an app id and key
 * from a JSON config and starts SDK init, and a result code of 0 is reported to the current
 * passport's delegate as onInitSuccess. login reports its outcome through that same delegate from
 * the SDK's callback. others dispatches JSON commands by their "function" name to toolbar, forum,
 * feedback, exit, share and account-switch actions. The constructor registers the object with
 * WydDelegateManager, which the host activity calls on pause, destroy and finish; onDestroy then
 * releases the init listener, the shared toolbar and the SDK.
 */
package com.privelix.passport.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.norbemex.delegate.IPassportDelegate;
import com.norbemex.passport.ASynPassport;
import com.norbemex.passport.IWYDAccount;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydDelegateManager;

public class WYD91Account extends IWYDAccount implements WydDelegateBase {
	static final String TAG = "WYD91Account";
	/**
	 * Set by the login callback: true after a result code of 0, false after any other code.
	 */
	private boolean isLogon = false;
	public static NdCallbackListener<Integer> callback = null;
	/**
	 * Static, so one toolbar is shared by every instance; it is created on the first "showIcon"
	 * and cleared in onDestroy.
	 */
	public static NdToolBar toolBar = null;
	private OnInitCompleteListener mOnInitCompleteListener = null;

	public WYD91Account(Context context) {
		super(context);
		WydDelegateManager.addDelegate(this);
	}

	// init SDK
	public void initSDK(String message) {
		NdAppInfo appInfo = new NdAppInfo();
		try {
			JSONObject sdkConfig = new JSONObject(message);
			
			// The context must be an Activity, because it is cast to one for ndInit below.
			appInfo.setCtx(context);
			
			// A missing SDKInitConfig, AppId or AppKey leaves that NdAppInfo field unset.
			// Malformed JSON is only logged, and SDK init still runs.
			if(sdkConfig.has("SDKInitConfig")){
				JSONObject initConfig = sdkConfig.getJSONObject("SDKInitConfig");
				if(initConfig.has("AppId")){					
					appInfo.setAppId(initConfig.getInt("AppId"));
				}
				if(initConfig.has("AppKey")){					
					appInfo.setAppKey(initConfig.getString("AppKey"));
				}
			}			
			
		} catch(JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		} 
		NdCommplatform.getInstance().ndSetScreenOrientation(0);
		
		mOnInitCompleteListener = new OnInitCompleteListener() {
			@Override
			protected void onComplete(int code) {
				Log.i(TAG, "initSDK onComplete: " + code);
				// Only code 0 reaches the delegate; any other init result is only logged.
				switch (code) {	
				
				case 0:
					ASynPassport.getCurrentPasspor().getDelegate().onInitSuccess("");

					break;
				default:
					break;
				}
			}
		};

		appInfo.setNdVersionCheckStatus(1);  
		NdCommplatform.getInstance().ndInit((Activity)context, appInfo, mOnInitCompleteListener);
		
		Log.i(TAG, "#### ~~~ toolBar: " + toolBar);
	}

	@Override
	@SuppressLint("DefaultLocale")
	public boolean login(String message) {
		Log.i(TAG, "91 account login !");
		
		// The outcome arrives in finishLoginProcess, which looks up the current passport's
		// delegate again each time it runs.
		NdCommplatform.getInstance().ndLogin(context, new NdMiscCallbackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code) {
				String tip = String.format("Login Result (%d)...", code);
				Log.i(TAG, tip);
				IPassportDelegate pDelegate = null;
				if(ASynPassport.getCurrentPasspor() != null) {
					pDelegate = ASynPassport.getCurrentPasspor().getDelegate();
				}
				switch (code) {
				case 0:
					if(pDelegate != null) {
						String userName = NdCommplatform.getInstance().getLoginNickName();
						String userId = NdCommplatform.getInstance().getLoginUin();
						JSONObject loginInfo = new JSONObject();
						try {
							// With nickname "bob" and uin "123", UserId becomes "91_bob123" and
							// Secret becomes "123bob".
							loginInfo.put("UserId", "91_" + userName + userId);
							loginInfo.put("Secret", userId + userName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						pDelegate.onLoginSuccess(loginInfo.toString());						
					}
					isLogon = true;
					break;
				default:
					// Without a delegate, only the local tip text is rebuilt with the code. With a
					// delegate, onLoginFail is called with an empty payload.
					if(pDelegate == null) {
						tip = "\ufffd\ufffd\u8bf2\ufffd\ufffd\u6fb6\u8fab\u89e6\u951b\ufffd\ufffd\ufffd\ufffd\u7487\ufffd\u6d60\uff47\ufffd\ufffd\u951b\ufffd" + code;
					} else {
						pDelegate.onLoginFail("");
					}
					isLogon = false;
					break;
				}
			}
		});
		// Returns isLogon as it stands after whichever login callbacks have already run.
		return isLogon;
	}

	@Override
	public void enterPlatform(String message) {
		NdCommplatform.getInstance().ndEnterPlatform(0, context);
	}

	// others
	@Override
	public void appUpdate(String message) {
	}

	@Override
	public void others(String message){
		// The base class handles the message first, and then the SDK-specific functions below are
		// matched. Function names that match none of them are ignored.
		super.others(message);
		try {
			Log.i(TAG, "params: " + message);
			JSONObject msg = new JSONObject(message);
			if (msg.has("function")){
				String funName = msg.getString("function");
				if (funName.equals("showIcon")) {
					// The toolbar is created lazily, and later "showIcon" calls reuse it.
					if (toolBar == null){
						toolBar = NdToolBar.create(context, 1);
					}
					if (toolBar != null) {
						toolBar.show();
					}
				}else if (funName.equals("closeIcon")) {
					if (toolBar != null) {
						toolBar.hide();
					}
				}else if (funName.equals("bbs")) {
					showBBS();
				}else if (funName.equals("feedback")) {
					this.feedback();
				}else if (funName.equals("exit")) {
					ndExit();
				}
				else if (funName.equals("switchAccount")) {
					// Logs out and then starts a new login, whose result again reaches the
					// delegate through the login callback.
					this.logout();
					this.login("");
				}else if (funName.equals("shareToThirdPlatform")) {
					// getString throws when content or photoPath is missing; the catch below only
					// prints it, so no share happens.
					String content = msg.getString("content");
					String photoPath = msg.getString("photoPath");
					shareToThirdPlatform(content, photoPath);
				}else if (funName.equals("userFeedback")) {
					NdCommplatform.getInstance().ndUserFeedback(context);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** UserFeedBackBTN. */
	private void feedback() {
		NdCommplatform.getInstance().ndUserFeedback(context);
	}

	/** ShowAppBBS. */
	private void showBBS() {
		NdCommplatform.getInstance().ndEnterAppBBS(context, 0);
	}

	private void ndExit() {
		// When the SDK's exit completes, the activity is finished and the process is terminated.
		NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(context) {	
			@Override
			public void onComplete() {
				((Activity)WYD91Account.this.context).finish();
				System.exit(0);
			}
	    });
  	}

	private void logout() {
		NdCommplatform.getInstance().ndLogout(1, context);
	}

	private void shareToThirdPlatform(String content, String photoPath) {
		// decodeFile returns null when the path cannot be decoded, and that null bitmap is still
		// passed to the share call.
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
		Log.i(TAG, "photoPath : " + photoPath + ", mBitmap : " + bitmap);
		NdCommplatform.getInstance().ndShareToThirdPlatform(context, content, bitmap);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		// The init listener is released first, then the shared toolbar (cleared, recycled and
		// nulled so a later "showIcon" recreates it), and the SDK instance last.
		if (mOnInitCompleteListener != null) {
			mOnInitCompleteListener.destroy();
			mOnInitCompleteListener = null;
		}

		if (toolBar != null) {
			NdToolBar.clear();
			toolBar.recycle();
			toolBar = null;
		}
		NdCommplatform.getInstance().destory();
	}

	@Override
	public void onFinish() {
		// Releases the static callback if one was set, so it is not kept past finish.
		if (callback != null) {
			callback.destroy();
			callback = null;
		}
	}

	@Override
	public void onPause() {
		// Notifies the SDK of the pause; the completion callback does nothing.
		NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(context) {
			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void ValidationResultCallback(String params) {
		
	}
}
