/*
 * Answers native requests for the device's coordinates and for an address. It queries
 * LocationAndroid synchronously on the caller's thread and returns each outcome to the engine's GL
 * thread through native callbacks. setActivity must run first: it hands the activity to
 * LocationAndroid, and results are delivered only when that activity is a Cocos2dxActivity.
 */
package wyd.android.ui;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

import wyd.android.location.LocationAndroid;

public class WZLocation {

	
	static private final String TAG = "WZLocation";
	
	private static final int RESULT_TRUE = 1;
	private static final int RESULT_FALSE = 0;

	static private Activity m_activity = null;	
	
	static private native void onDidFinish(int result);
	static private native void onDidFinishWithMessage(int result, String message);
	static private final void printLog(String strContent) {
		if (strContent.length() > 0) {
			Log.i(TAG, strContent);
		}
	}

	public static void setActivity(Activity activity) {
		m_activity = activity;
		LocationAndroid.setActivity(m_activity);
	}

	private static class WZCallbackRunnable implements Runnable {
		private int m_result = 0;
		private String m_message = "";
		
		public WZCallbackRunnable(int result, String msg) {
			m_result = result;
			m_message = msg;
		}
		
		@Override
		public void run() {
			// A null or empty message selects the result-only callback.
			if (m_message != null && m_message.length() > 0) {
				onDidFinishWithMessage(m_result, m_message);	
			} else {
				onDidFinish(m_result);	
			}
		}
	}

	public static void getCoordinate() {
		
		double[] dLoc = new double[3];
		// An empty string from getCoordinate means no position; otherwise dLoc[0] is read as
		// longitude and dLoc[1] as latitude.
		if(LocationAndroid.getInstance().getCoordinate(dLoc).equals("")) {
			printLog("- -");
			callbackOnGLThread(RESULT_FALSE, "Please enable location services");
		} else {
			printLog("^ ^");
			// For example dLoc {116.4, 39.9, ...} gives {"Longitude":116.4,"Latitude":39.9};
			// dLoc[2] is not sent.
			String strJson = "{\"Longitude\":"+dLoc[0]+",\"Latitude\":"+dLoc[1]+"}";
			printLog("strJson: "+strJson);
			callbackOnGLThread(RESULT_TRUE, strJson);
		}
		
		// The listener is stopped after every request, whether or not a position was found.
		LocationAndroid.getInstance().stopListener();
	}
	
	public static void getlocation(double dLongitude,double dLatitude) {
		// Latitude comes first: longitude 116.4 and latitude 39.9 become "39.9,116.4".
		String strLatLng = dLatitude + "," + dLongitude;
		String strAddress = LocationAndroid.getInstance().getAddress(strLatLng);
		if(strAddress.equals("")) {
			callbackOnGLThread(RESULT_FALSE, "Please check network state");
		} else {
			printLog("strAddress: "+strAddress);
			callbackOnGLThread(RESULT_TRUE, strAddress);
		}
	}

	private static void callbackOnGLThread(int result, String message) {
		// With no activity, or one that is not a Cocos2dxActivity, the result is dropped and no
		// callback fires.
		if (m_activity != null) {
			if (m_activity instanceof Cocos2dxActivity) {
				Cocos2dxActivity activity = (Cocos2dxActivity)m_activity;
				activity.runOnGLThread(new WZCallbackRunnable(result, message));
			}
		}
	}
	
}
