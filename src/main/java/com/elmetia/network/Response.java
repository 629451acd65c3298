/*
 * Carries one server reply: request type, success flag, error code, JSON and raw byte payloads, a
 * message, and a flag marking a token-loss reply. parse hands the whole object to an attached
 * ResponseParser and returns its result, or null when no parser is set.
 */
package com.elmetia.network;

import org.json.JSONObject;

/**
 * 服务器返回信息类
 * 
 */
public class Response {
	private int requestType; //请求类型
	private int errorCode;
	private boolean success;
	private JSONObject jsonData;
	private byte[] rawData;
	private String message;
	private ResponseParser responseParse;
	private boolean tokenLose; // 是否是token失效返回
	
	/**
	 * The parser reads this object, so set the payloads before calling parse.
	 */
	public Object parse(){
		if(responseParse != null){
			return responseParse.parse(this);
		}
		return null;
	}
	
	/**
	 * Set on a reply that signals a lost token; it defaults to false.
	 */
	public void setTokenLose(boolean tokenLose){
		this.tokenLose = tokenLose;
	}

	public boolean isTokenLose() {
		return tokenLose;
	}
	
	/**
	 * Leaves requestType and errorCode at 0; only the success flag is set.
	 */
	public Response(boolean success) {
		this.success = success;
	}
	
	/**
	 * 
	 * 构造返回数据, 没有错误码
	 * 
	 */
	public Response(int requestType, boolean success) {
		this.requestType = requestType;
		this.success = success;
		this.errorCode = 0;
	}
	
	/**
	 * 
	 * 构造返回数据, 有错误码
	 * 
	 */
	public Response(int requestType, boolean success, int errorCode) {
		this.requestType = requestType;
		this.success = success;
		this.errorCode = errorCode;
	}
	
	public int getRequestType() {
		return requestType;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public JSONObject getJsonData() {
		return jsonData;
	}
	
	public void setJsonData(JSONObject jsonData) {
		this.jsonData = jsonData;
	}
	
	public byte[] getRawData() {
		return rawData;
	}
	
	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseParse(ResponseParser parser) {
		this.responseParse = parser;		
	}
}
