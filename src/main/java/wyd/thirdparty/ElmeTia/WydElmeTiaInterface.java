/*
 * Bridges native code and the ElmeTia SDK, with every argument and result passed as a string.
 * Native calls arrive as string arguments, and most of them are posted through runOnMainThread
 * before they touch ElmeTia; the two queries answer "true" or "false" directly on the calling
 * thread. initSDK starts the SDK with the key it parses from JSON and is the only place the
 * listeners are installed. Events then flow back: each listener wraps its payload in a
 * WydElmeTiaCallbackRunnable, posts it to the GL thread, and hands it to callbackByMethodName
 * under one of the setDid… names. Resume and pause are forwarded to ElmeTia through the delegate
 * registration.
 */
package wyd.thirdparty.ElmeTia;

import android.content.Intent;
import android.util.Log;

import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;

public class WydElmeTiaInterface extends WydExtenderBase implements
        WydDelegateBase {

    /**
     * The runtime class name, used as the tag on every log line.
     */
    private final String TAG = this.getClass().getName();

    /**
     * Registering with WydDelegateManager is what delivers onResume and onPause to ElmeTia below.
     */
    public WydElmeTiaInterface(long cppObjAddr) {
        super(cppObjAddr);
        WydDelegateManager.addDelegate(this);
    }

    @Override
    public String getVersion() {
        // Fixed version string; it is not read from the SDK.
        return "2.7.0";
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        ElmeTia.onResume(m_activity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        ElmeTia.onPause(m_activity);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

/**
 * Expects a JSON object with a "KTAppkey" field. A null arg returns before ElmeTia is started, so
 * no listeners are set either.
 */
public void initSDK(String arg) {
		
		Log.i(TAG, "initElmeTiaSDK(), arg: " + arg);
		runOnMainThread(new WydElmeTiaMainThreadRunnable(arg) {
			public void run() {
				
				// If parsing fails, this stays at its initial value and the SDK is still started
				// below with it.
				String KTAppkey = "";
					if(m_arg != null){
						try {
							JSONTokener jsonParser = new JSONTokener(m_arg);
							// If arg is valid JSON but not an object, such as a bare string, the
							// cast throws ClassCastException, which is not caught here.
							JSONObject params = (JSONObject) jsonParser.nextValue();
							// A null key is only logged here; if the key is missing entirely,
							// getString below throws and KTAppkey keeps its initial value.
							if(params.isNull("KTAppkey")){
								Log.e(TAG, "KTAppkey has not been setup !");
							}
							KTAppkey  = params.getString("KTAppkey");
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}else{
						Log.e(TAG, "initElmeTiaSDK(String): null arg!");
						return;
					}
					
					// Notifications are switched off before start; setNotificationEnabled can turn
					// them back on later.
					ElmeTia.setNotificationEnabled(false);
					Log.e(TAG, "******initKTPlaySDK********");
		    		ElmeTia.startWithAppKey(m_activity, KTAppkey);	        	
        			// Listeners are installed only here, so no events reach native code unless
        			// initSDK has run with a non-null arg.
        			setKTListeners();
        			ElmeTia.isEnabled();

			}
		});
	}
	
	/**
	 * whether the ElmeTia enabled or not
	 * @param String arg
	 * @return String "true" or "false". 
	 * */
	public String isElmeTiaEnabled(String arg){
		// Runs on the calling thread, not the main thread, and ignores arg.
		String isElmeTiaEnabled = "false";
		if(ElmeTia.isEnabled() == true){
			isElmeTiaEnabled = "true";
		}
		
		Log.i(TAG, "isElmeTiaEnabled(), return: " + isElmeTiaEnabled);
		return isElmeTiaEnabled;
	}
	
	public void show(String arg) {
		Log.i(TAG, "show()");
		runOnMainThread(new WydElmeTiaMainThreadRunnable(arg) {
			public void run() {

				// arg is not used; the wrapper only moves the call onto the main thread.
				ElmeTia.show();

			    	}

		});
		
	}
	
	public void setNotificationEnabled(String arg){
			Log.i(TAG, "setNotificationEnabled(), arg: " + arg);
			runOnMainThread(new WydElmeTiaMainThreadRunnable(arg) {
				public void run() {

					// Only the exact strings "true" and "false" change the setting; any other
					// value is ignored, and a null arg throws NullPointerException on the main
					// thread.
					if(m_arg.equals("true") == true){
		    			ElmeTia.setNotificationEnabled(true);
		    		}else if(m_arg.equals("false")== true){
		    			ElmeTia.setNotificationEnabled(false);
		    		}

				    	}

			});
	}
	
	/**
	 * JNI要求的接口 可供使用
	 * */
	public void shareScreenshot(String arg){
		Log.i(TAG, "shareScreenshot(), arg: " + arg);
		runOnMainThread(new WydElmeTiaMainThreadRunnable(arg) {
			public void run() {

				try {
					JSONTokener jsonParser = new JSONTokener(m_arg);
					JSONObject params = (JSONObject) jsonParser.nextValue();
					@SuppressWarnings("unused")
					String ShareText  = params.getString("ShareText");
					String ScreenshotRotation  = params.getString("ScreenshotRotation");
					
					// A non-numeric rotation such as "ninety" leaves rot at 0, and 0 is still
					// applied; "90" applies 90.
					int rot = 0;
					try{
						rot = Integer.parseInt(ScreenshotRotation);
					}catch (NumberFormatException e) {
		                e.printStackTrace();
		            }
					
					ElmeTia.setScreenshotRotation(rot);
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 

				    	}
			});
	}
	
	/**
	 * JNI要求的接口 可供使用
	 * */
	public void setScreenShotRotation(String arg) {
		Log.i(TAG, "setScreenShotRotation(), arg: " + arg);
		runOnMainThread(new WydElmeTiaMainThreadRunnable(arg) {
			public void run() {

				int rot = 0;
		    	try{
		    		// Unlike shareScreenshot, arg here is a bare number such as "180", not JSON; a
		    		// null or non-numeric arg falls back to 0.
		    		rot = Integer.parseInt(m_arg);
					}catch (NumberFormatException e) {
	                e.printStackTrace();
	            }

		    	ElmeTia.setScreenshotRotation(rot);

		    	}
			});
	}
	
	/**
	 * whether elmetia is showing or not
	 * param String arg
	 * return String "true" or "false" 
	 * */
	public String isShowing(String arg){
		// Same pattern as isElmeTiaEnabled: queried on the calling thread and returned as "true"
		// or "false".
		String showing = "false";
		if(ElmeTia.isShowing() == true){
			showing = "true";
		}
		Log.i(TAG, "isShowing(), return: " + showing);
		return showing;
	}
	
	public void closeKTWindow(String arg){
		Log.i(TAG, "closeKTWindow()");
		runOnMainThread(new WydElmeTiaMainThreadRunnable(arg) {
			public void run() {
				// arg is ignored; dismiss closes the open ElmeTia window on the main thread.
				ElmeTia.dismiss();
			    	}
		});
	}
	
	public void update(String arg){
		Log.i(TAG, "update()");
		runOnMainThread(new WydElmeTiaMainThreadRunnable(arg) {
			public void run() {
				ElmeTia.update();
			    	}
		});
	}
	
	/**
	 * NOP 请在下面给出的KTPlay监听器中作出相应回调.
	 * */
	public void setDidDispatchRewards(String arg) {

	}
	
	/**
	 * NOP 请在下面给出的KTPlay监听器中作出相应回调.
	 * */
	public void setDidActivityStatusChanged(String arg){
	
	}
	
	
	/**
	 * NOP 请在下面给出的KTPlay监听器中作出相应回调.
	 * */
	public void setDidViewAppear(String arg){
	
	}
	
	/**
	 * NOP 请在下面给出的KTPlay监听器中作出相应回调.
	 * */
	public void setDidViewDisappear(String arg){
		
	}
	
	
	/**
	 * Every ElmeTia event is forwarded through runOnGLThread, so native code receives it on the GL
	 * thread rather than on the SDK's thread.
	 */
	private void setKTListeners(){
		ElmeTia.setOnAppearListener(new ElmeTia.OnAppearListener() {
			
			@Override
			public void onAppear() {
				Log.i(TAG, "onAppear()");

				// Appear and disappear carry an empty payload, so only the method name tells
				// native code which event fired.
				runOnGLThread(new WydElmeTiaCallbackRunnable("") {
					public void run() {
						callbackByMethodName(m_cppObjectAddr, "setDidViewAppear", m_jsonStr);
					}
				});
				
			}
		});
		
		
		ElmeTia.setOnDisappearListener(new ElmeTia.OnDisappearListener() {
			
			@Override
			public void onDisappear() {
				Log.i(TAG, "onDisappear()");
				
				runOnGLThread(new WydElmeTiaCallbackRunnable("") {
					public void run() {
					
						callbackByMethodName(
								m_cppObjectAddr,
								"setDidViewDisappear",
								m_jsonStr);
					}
				});
			}
		});
		
		
		ElmeTia.setOnActivityStatusChangedListener(new ElmeTia.OnActivityStatusChangedListener() {
			
			@Override
			public void onActivityChanged(boolean hasNewActivity) {
				Log.i(TAG, "onActivityChanged(), arg" + hasNewActivity);
				
				// The flag is sent as the plain string "true" or "false", not as JSON.
				runOnGLThread(new WydElmeTiaCallbackRunnable(String.valueOf(hasNewActivity)) {
					public void run() {

						callbackByMethodName(m_cppObjectAddr,
								"setDidActivityStatusChanged", m_jsonStr);
					}
				});
				
			}
		});
		
		
		ElmeTia.setOnDispatchRewardsListener(new ElmeTia.OnDispatchRewardsListener() {
			
			@Override
			public void onDispatchRewards(ArrayList<KTRewardItem> rewards) {
				Log.i(TAG, "ElmeTia Dispatch Rewards");
				
				// Serialization runs on the listener's thread; only the final callback moves to
				// the GL thread.
				dispatchRewards(rewards);
			}
		});
	}
	
	public void dispatchRewards(ArrayList<KTRewardItem> rewards){
		// Builds the JSON by concatenating strings. For example, items Gold/1/100 and Gem/2/5 give
		// {"Items":[{"Name":"Gold","Id":"1","Value":100},{"Name":"Gem","Id":"2","Value":5}]}, and
		// an empty list gives {"Items":[]}.
		String jsonRewards = "{\"Items\":[";
		
		boolean isFirstElement = true;
		for(KTRewardItem item : rewards){
			// A comma goes before every item except the first, so the list never ends with a comma
			// before the closing bracket.
			if(!isFirstElement){
				jsonRewards += ",";
			}
			isFirstElement = false;
			// Name and Id are quoted as strings, while Value is written as a bare number through
			// %d.
			String itemInfo = String.format("{\"Name\":\"%s\",\"Id\":\"%s\",\"Value\":%d}", item.getName(), item.getTypeId(), item.getValue());
			jsonRewards += itemInfo;
		}
		jsonRewards += "]}";
		
		
		Log.i(TAG, "dispatchReward(), arg: " + jsonRewards);
		
		// The finished string reaches native code on the GL thread under the name
		// setDidDispatchRewards.
		runOnGLThread(new WydElmeTiaCallbackRunnable(jsonRewards) {
			public void run() {
				callbackByMethodName(m_cppObjectAddr,
						"setDidDispatchRewards", m_jsonStr);
			}
		});
		
		
	}
}
