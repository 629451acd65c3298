/*
 * Callback that NetworkManager's main-thread handler calls with the Message that was posted.
 */
package com.elmetia.network;

import android.os.Message;

/**
 * NetworkManager 处理消息接口
 */
public interface MessageListener {
    void onMessage(Message msg);
}
