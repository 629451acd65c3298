package com.elmetia.network;

/**
 * 服务器返回数据解析接口
 */
public interface ResponseParser{
	// 解析返回数据
	Object parse(Response result);
}
