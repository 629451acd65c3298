package com.elmetia.core;

import java.util.HashMap;

/**
 * Texts for the server's error codes that the pages show when they have no text of their own
 * (key: the code as a string).
 */
public class ErrorCodes {
    private static final HashMap<String, String> messages = new HashMap<String, String>();

    static {
        messages.put("10101", "游戏未注册");
        messages.put("150101", "登录已失效，请重新登录");
        messages.put("150104", "登录已失效，请重新登录");
        messages.put("150201", "用户不存在");
        messages.put("150202", "密码错误");
        messages.put("150203", "昵称已被使用");
    }

    public static HashMap<String, String> getMessages() {
        return messages;
    }
}
