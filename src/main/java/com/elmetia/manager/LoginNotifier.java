/*
 * Singleton notifier that passes the ProfileChange's status field to each LoginListener. Delivery
 * follows Notifier's main-thread and pending-change rules.
 */
package com.elmetia.manager;

import com.elmetia.core.ModuleStatus;

/**
 * Tells its listeners that the logged-in user's module status changed (core.StateManager).
 */
public class LoginNotifier extends Notifier {
    private static final LoginNotifier instance = new LoginNotifier();

    public interface LoginListener {
        boolean onStatusChanged(ModuleStatus status);
    }

    public static LoginNotifier getInstance() {
        return instance;
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // A null status is passed through as is; non-LoginListener objects count as handled.
        return !(listener instanceof LoginListener) || ((LoginListener) listener).onStatusChanged(change.status);
    }
}
