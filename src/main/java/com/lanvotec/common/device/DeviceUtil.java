package com.lanvotec.common.device;

import android.content.Context;

/**
 * Keeps the application context for the device queries of the SDK.
 */
public class DeviceUtil {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
