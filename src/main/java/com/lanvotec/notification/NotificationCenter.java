package com.lanvotec.notification;

import com.lanvotec.util.KTLog;

/**
 * Posts the SDK's named events. Nothing in this program observes them, so a post is logged.
 */
public class NotificationCenter {

	public static void post(Notification notification) {
		KTLog.d("NotificationCenter", "post " + notification.getName());
	}
}
