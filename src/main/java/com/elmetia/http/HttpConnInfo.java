package com.elmetia.http;

import com.elmetia.network.ResponseListener;
import com.elmetia.response.parse.ResponseParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the community server: its URL, its parameters, how they are sent and who gets
 * the answer. Query parameters go in the URL (GET); post parameters make it a POST, sent as a
 * form, or as multipart form data when setFormData(true) or when a value is a byte[] (sent as a
 * file). Parameters from addParam/putParam and the extra "a=b&c=d" text join whichever is sent.
 * Null values are left out; other values are sent as their text.
 */
public class HttpConnInfo {
	private final String url;
	private LinkedHashMap<String, Object> queryParams;
	private LinkedHashMap<String, Object> postParams;
	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	private boolean formData;
	private String extraParams;
	private int requestType;
	private ResponseParser parser;
	private ResponseListener listener;

	public HttpConnInfo(String url) {
		this.url = url;
	}

	public void setQueryParams(LinkedHashMap<String, Object> params) {
		queryParams = params;
	}

	public void setPostParams(LinkedHashMap<String, Object> params) {
		postParams = params;
	}

	public void setFormData(boolean formData) {
		this.formData = formData;
	}

	public void setRequest(int requestType, ResponseParser parser, ResponseListener listener) {
		this.requestType = requestType;
		this.parser = parser;
		this.listener = listener;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public boolean hasExtraParams() {
		return extraParams != null && extraParams.length() > 0;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPost() {
		return postParams != null;
	}

	/**
	 * Multipart when asked for, or when a posted value is bytes.
	 */
	public boolean isMultipart() {
		if (postParams == null) {
			return false;
		}
		if (formData) {
			return true;
		}
		for (Object value : postParams.values()) {
			if (value instanceof byte[]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every parameter sent: the query or post parameters, then those added one by one.
	 */
	public LinkedHashMap<String, Object> getAllParams() {
		LinkedHashMap<String, Object> all = new LinkedHashMap<String, Object>();
		Map<String, Object> main = postParams != null ? postParams : queryParams;
		if (main != null) {
			all.putAll(main);
		}
		all.putAll(params);
		return all;
	}

	public int getRequestType() {
		return requestType;
	}

	public ResponseParser getParser() {
		return parser;
	}

	public ResponseListener getListener() {
		return listener;
	}
}
