package com.elmetia.callback;

/**
 * Told when the current user's avatar has been set on the profile tab.
 */
public interface AvatarCallback {
    void onAvatarChanged();
}
