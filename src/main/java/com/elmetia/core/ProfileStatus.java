/*
 * One shared ProfileStatus owns a single BadgeStatus for its whole life; BadgeManager hands this
 * same object to its listeners.
 */
package com.elmetia.core;

/**
 * The profile tab's state: its badge.
 */
public class ProfileStatus {
    private static final ProfileStatus instance = new ProfileStatus();
    private final BadgeStatus badgeStatus = new BadgeStatus();

    public static ProfileStatus getInstance() {
        return instance;
    }

    public BadgeStatus getBadgeStatus() {
        return badgeStatus;
    }
}
