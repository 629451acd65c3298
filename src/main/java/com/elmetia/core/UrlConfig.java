package com.elmetia.core;

import com.elmetia.api.ApiUrls;

/**
 * Where the community server is.
 */
public class UrlConfig {

	/**
	 * The base URL, ending in "/": the setting elmetia.baseUrl (a system property; runs and tests
	 * point it at this machine), else the code's own ApiUrls.baseUrl.
	 */
	public static String getBaseUrl() {
		return System.getProperty("elmetia.baseUrl", ApiUrls.baseUrl);
	}
}
