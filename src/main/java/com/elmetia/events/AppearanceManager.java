/*
 * Broadcasts that the community window appeared: notifyAppear publishes an empty ProfileChange
 * through Notifier, and deliver calls onAppear on each listener that implements Listener.
 */
package com.elmetia.events;

import com.elmetia.manager.Notifier;
import com.elmetia.manager.ProfileChange;

/**
 * Tells its listeners that the community window has appeared.
 */
public class AppearanceManager extends Notifier {
    private static final AppearanceManager instance = new AppearanceManager();

    public interface Listener {
        boolean onAppear();
    }

    public static AppearanceManager getInstance() {
        return instance;
    }

    public void notifyAppear() {
        publish(new ProfileChange());
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // A listener of another type is passed over with true; for a Listener, onAppear's result
        // becomes deliver's result.
        return !(listener instanceof Listener) || ((Listener) listener).onAppear();
    }
}
