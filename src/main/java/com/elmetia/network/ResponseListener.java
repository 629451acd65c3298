/*
 * Callback called with each dispatched server Response, whether it succeeded or failed.
 */
package com.elmetia.network;

/**
 * 服务器返回数据监听回调接口
 *
 */
public interface ResponseListener{
	void onResponse(Response result);
}
