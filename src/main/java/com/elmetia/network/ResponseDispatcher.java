/*
 * Forwards a Response to its listener and does nothing when the listener is null.
 */
package com.elmetia.network;

/**
 * 指令返回数据 分发类 
 * 
 */
public class ResponseDispatcher {

	/**
	 * 分发返回信息给返回回调接口
	 */
    public static void dispatch(Response responseObject, ResponseListener listener) {
        if (listener != null) {
            listener.onResponse(responseObject);
        }
    }

}
