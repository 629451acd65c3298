/*
 * Keeps one process-wide instance that runs callbacks on the main thread and tracks Manageable
 * objects to destroy on release. init tears down any earlier instance, builds a new one bound to
 * the context's main looper, and then posts a notification. postDelayed wraps the caller's Message
 * and listener in a HandlerMessage, carried in the obj of a fresh Message. The handler unwraps it
 * and calls the listener with the original Message. release destroys every registered object and
 * clears the static instance, so getInstance returns null until init runs again.
 */
package com.elmetia.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvotec.common.device.DeviceUtil;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;

import java.util.concurrent.ConcurrentHashMap;

public class NetworkManager {
    private static NetworkManager instance;
    private Context context;
    private Handler handler;

    private ConcurrentHashMap<String, Manageable> managers;

    public static void init(Context context) {
        DeviceUtil.init(context);
        // Releasing first destroys every object registered with the old instance before it is
        // replaced.
        if (instance != null) {
            instance.release();
        }
        instance = new NetworkManager(context);

        Notification notification = new Notification("com.elmetia.notification.MainActivityChanged");
        NotificationCenter.post(notification);
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    private NetworkManager(Context context) {
        this.context = context;
        managers = new ConcurrentHashMap<String, Manageable>();

        // The handler is bound to the main looper, so listeners run on the UI thread whatever
        // thread posted them.
        handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.obj == null || msg.obj == null) {
                    return;
                }

                if (msg.obj instanceof HandlerMessage) {
                    HandlerMessage message = (HandlerMessage) msg.obj;
                    message.listener.onMessage(message.msg);
                }
            }
        };
    }

    void postDelayed(Message msg, long delayMilliseconds, MessageListener listener) {
        Message changeMessage = new Message();

        HandlerMessage message = new HandlerMessage(msg, listener);
        changeMessage.obj = message;

        // A delay of zero or less sends the message at once instead of scheduling it.
        if (delayMilliseconds > 0) {
            handler.sendMessageDelayed(changeMessage, delayMilliseconds);
        } else {
            handler.sendMessage(changeMessage);
        }
    }

    public void post(MessageListener listener) {
        // The listener receives a null Message here, since no payload is wrapped.
        postDelayed(null, 0, listener);
    }

    public void register(String id, Manageable manageable) {
        if (managers == null) {
            return;
        }

        if (id == null || manageable == null) {
            return;
        }

        // A second register with the same id replaces the earlier object, which release then no
        // longer sees.
        managers.put(id, manageable);
    }

    private void destroyManages() {
        if (managers == null) {
            return;
        }
        int i = 0;
        int size = managers.size();
        Manageable[] manages = new Manageable[size];

        managers.values().toArray(manages);
        Manageable manageable;
        for (i = 0; i < size; i++) {
            manageable = manages[i];
            if (manageable != null) {
                KTLog.d("YoSDKManage", manageable.toString() + " destroy");
                manageable.destroy();
            }
        }
        managers.clear();
        // After this, register silently ignores new objects because the map is null.
        managers = null;
    }

    public void release() {
        destroyManages();
        instance = null;
    }

    private class HandlerMessage {
        Message msg;
        MessageListener listener;

        public HandlerMessage(Message msg, MessageListener listener) {
            this.msg = msg;
            this.listener = listener;
        }
    }
}
