/*
 * Singleton notifier for profile changes; publishing goes through Notifier.publish, so delivery
 * happens on the main thread, and a ChangeListener that returns false keeps the change pending for
 * itself. notifyChanged sends a ProfileChange with all fields unset.
 */
package com.elmetia.manager;

/**
 * Tells its listeners that the current user's profile changed (data: what changed, if known).
 */
public class ChangeNotifier extends Notifier {
    private static final ChangeNotifier instance = new ChangeNotifier();

    public interface ChangeListener {
        boolean onProfileChanged(ProfileChange change);
    }

    public static ChangeNotifier getInstance() {
        return instance;
    }

    public void notifyChanged() {
        publishChange(new ProfileChange());
    }

    public void publishChange(ProfileChange change) {
        publish(change);
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // Listeners of other types count as handled, so nothing is kept pending for them.
        return !(listener instanceof ChangeListener) || ((ChangeListener) listener).onProfileChanged(change);
    }
}
