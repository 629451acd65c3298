package com.sina.weibo.sdk.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Sina Weibo SDK's request parameters: kept in order, sent form-encoded. */
public class WeiboParameters {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		mParams.put(key, value);
	}

	/** The parameters as application/x-www-form-urlencoded text (used by AsyncWeiboRunner). */
	public String encode() throws UnsupportedEncodingException {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			text.append(text.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		return text.toString();
	}
}
