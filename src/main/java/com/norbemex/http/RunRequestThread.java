/*
 * Runs a two-step server check off the calling thread and reports one string to a
 * ValidationCallback. It first posts channelid, uid and needToVerify to get a serialno. It then
 * posts channelid with that serialno up to three times, two seconds apart, until a reply has state
 * 1. That reply's message, or an empty string when a step fails, goes through send to a Handler
 * that calls the callback.
 */
package com.norbemex.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RunRequestThread extends Thread {
	private String needToVerify = "";
	private String uid = "";
	private String url = "";
	private String channelid = "";
	private ValidationCallback callback= null;
	/**
	 * Bound to the constructing thread's Looper, so the callback runs on that thread rather than
	 * this worker; that thread needs a Looper.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Log.e("ddd", "handleMessage:"+msg);
			callback.ValidationResultCallback(String.valueOf(msg.obj));
			return;
		};
	};
	private void send(String msg){
		Message message = new Message();
		message.obj = msg;
		handler.sendMessage(message);
	} 
	/**
	 * Must be called before start(), since the handler calls callback without checking it.
	 */
	public void setData(ValidationCallback callback,String url,String channelid,String uid,String needToVerify){
		this.callback = callback;
		this.uid = uid;
		this.url = url;
		this.channelid = channelid;
		this.needToVerify = needToVerify;
	}
	public void run(){
		int count = 1;
		String result = null;
		String serialno = "";
		JSONObject json = null;
		String stateMessage = "";
		HTTPRequest httpRequest = new HTTPRequest();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channelid", channelid));
		params.add(new BasicNameValuePair("data", uid));
		// Both values go under the same key "data", uid first.
		params.add(new BasicNameValuePair("data", needToVerify));
		result = httpRequest.postData(url, params);
		Log.e("ddd", url + "?channelid=" + channelid + "&data=" + uid + "&data=" + needToVerify + "||get serialNum:" + result);
		if(result != null && !result.isEmpty()){
			try {
				json = new JSONObject(result);
				serialno = json.getString("serialno");
			} catch (JSONException e) {
				Log.e("","RunRequestThread:"+e.getStackTrace());
			}
			// A missing or unparsable serialno leaves it "", which skips polling and reports
			// failure.
			if(serialno != null && !serialno.isEmpty()){
				params.clear();
				params.add(new BasicNameValuePair("channelid", channelid));
				params.add(new BasicNameValuePair("serialno", serialno));
				// poll for the verification result, at most three attempts
				while(count <= 3){
					json = null;
					result = httpRequest.postData(url, params);
					if(result != null){
						Log.e("ddd", "get return"+result);
						int state = 0;
						try {
							json = new JSONObject(result);
							// If "state" is missing or not an int, state stays 0 and the attempt
							// counts as not ready.
							state = json.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(state == 1){
							try {
								stateMessage = json.getString("message");
								send(stateMessage);
								return;
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
						}
					}
					// A null reply uses up an attempt too, so a lost network ends the poll.
					count++;
					try {
						// Sleep also follows the third attempt, so a poll that never sees state 1
						// makes three posts and sleeps about 6 s before send("").
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				send("");
			}else{
				send("");
			}
		}else{
			send("");
		}
	}
}
