package com.elmetia.core;

import com.elmetia.events.CommunityManager;

/**
 * Whether the game's message box holds unread messages; setting it tells CommunityManager.
 */
public class MessageStatus {
    private static final MessageStatus instance = new MessageStatus();
    private volatile boolean unread;

    public static MessageStatus getInstance() {
        return instance;
    }

    public boolean hasUnread() {
        return unread;
    }

    public void setUnread(boolean hasUnread) {
        unread = hasUnread;
        CommunityManager.getInstance().notifyChanged();
    }
}
