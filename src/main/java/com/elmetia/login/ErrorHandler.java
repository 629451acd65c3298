/*
 * Reads the channel's error-tip switch and passes it with the code to ErrorCodeTips, returning
 * that call's result.
 */
package com.elmetia.login;

import android.content.Context;

import com.elmetia.core.ChannelConfig;

/**
 * 响应错误的辅助类
 */
public class ErrorHandler {
	
	public static boolean handleErrorCode(Context context, int errorCode) {
		boolean tipEnabled = ChannelConfig.getInstance().isErrorTipEnabled();
		return ErrorCodeTips.handle(context, errorCode, tipEnabled);
	}
	
}
