package com.elmetia.login;

import android.content.Context;

import com.elmetia.core.ErrorCodes;

/**
 * Shows the tip for a server error code that has a text in ErrorCodes, when tips are enabled;
 * returns whether it did.
 */
public class ErrorCodeTips {

    public static boolean handle(Context context, int errorCode, boolean tipEnabled) {
        String tip = ErrorCodes.getMessages().get(String.valueOf(errorCode));
        if (!tipEnabled || tip == null || context == null) {
            return false;
        }
        ToastUtil.show(context, tip);
        return true;
    }
}
