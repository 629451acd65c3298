/*
 * Broadcasts badge changes through Notifier. deliver ignores the ProfileChange's contents and
 * instead hands each Listener the shared BadgeStatus from ProfileStatus.
 */
package com.elmetia.events;

import com.elmetia.core.BadgeStatus;
import com.elmetia.core.ProfileStatus;
import com.elmetia.manager.Notifier;
import com.elmetia.manager.ProfileChange;

/**
 * Tells its listeners that the profile badge changed (the state is core.ProfileStatus's).
 */
public class BadgeManager extends Notifier {
    private static final BadgeManager instance = new BadgeManager();

    public interface Listener {
        boolean onBadgeChanged(BadgeStatus status);
    }

    public static BadgeManager getInstance() {
        return instance;
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // The badge is read at delivery time, once per listener, so each sees the state as it is
        // then; non-Listener objects yield true without a call.
        return !(listener instanceof Listener)
                || ((Listener) listener).onBadgeChanged(ProfileStatus.getInstance().getBadgeStatus());
    }
}
