/*
 * Turns a network Response into a short toast. On success, each public method takes the string
 * behind an id and uses it as the name of another string resource, which it then shows. On failure
 * it shows the response's own message. The four public methods differ only in which id they use,
 * and showAltResult behaves exactly like showResult.
 */
package com.elmetia.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elmetia.network.Response;
import com.elmetia.res.AppResources;

/**
 * 网络请求后的 Toast 提示，分默认提示和可覆盖提示
 */
public class ResponseToast {

	public static void showDefaultResult(Context context, Response response) {
		if (response.isSuccess()) {
			showById(context, AppResources.StringIds.defaultSuccessKey);
		} else {
			showErrorMessage(context, response);
		}
	}

	public static void showResult(Context context, Response response, int messageId) {
		if (response.isSuccess()) {
			showById(context, messageId);
		} else {
			showErrorMessage(context, response);
		}
	}
	
	public static void showAltDefaultResult(Context context, Response response) {
		if (response.isSuccess()) {
			showById(context, AppResources.StringIds.altSuccessKey);
		} else {
			showErrorMessage(context, response);
		}
	}

	public static void showAltResult(Context context, Response response, int messageId) {
		if (response.isSuccess()) {
			showById(context, messageId);
		} else {
			showErrorMessage(context, response);
		}
	}

	private static void showByResName(Context context, String resName) {
		if (context == null || TextUtils.isEmpty(resName)) {
			return;
		}
		// getIdentifier returns 0 when no string of that name exists, so an unmatched name shows
		// nothing.
		int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		if (resId != 0) {
			String message = context.getString(resId);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	private static void showById(Context context, int resId) {
		String resName = context.getString(resId);
		showByResName(context, resName);
	}

	private static void showErrorMessage(Context context, Response response) {
		String message = response.getMessage();
		// A failed response without a message shows no toast.
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
