package com.elmetia.core;

/**
 * Whether the profile tab shows its badge.
 */
public class BadgeStatus {
    private boolean badge;

    public boolean hasBadge() {
        return badge;
    }
}
