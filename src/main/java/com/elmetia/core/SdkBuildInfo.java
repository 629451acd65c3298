package com.elmetia.core;

/**
 * This SDK's version, as the server is told it.
 */
public class SdkBuildInfo {

	public static int getVersionCode() {
		return 270;
	}

	public static String getVersionName() {
		return "2.7.0";
	}
}
