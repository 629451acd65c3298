/*
 * Broadcasts an action code with its data: notifyAction packs both into a ProfileChange and
 * publishes it through Notifier, and deliver hands them unchanged to each ActionListener.
 */
package com.elmetia.manager;

/**
 * Tells its listeners of an action on another user's content (action 4: a FeedItem, 5: a Topic).
 */
public class ActionNotifier extends Notifier {
    private static final ActionNotifier instance = new ActionNotifier();

    public interface ActionListener {
        boolean onAction(int action, Object data);
    }

    public static ActionNotifier getInstance() {
        return instance;
    }

    public void notifyAction(int action, Object data) {
        ProfileChange change = new ProfileChange();
        change.action = action;
        change.data = data;
        publish(change);
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // Listeners are not filtered by action, so each ActionListener receives every action and
        // has to check the code itself; other objects yield true.
        return !(listener instanceof ActionListener) || ((ActionListener) listener).onAction(change.action, change.data);
    }
}
