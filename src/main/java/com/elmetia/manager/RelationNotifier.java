/*
 * Singleton notifier that only signals that relations changed; the ProfileChange content is
 * ignored by RelationListener.
 */
package com.elmetia.manager;

/**
 * Tells its listeners that the current user's friend relations changed.
 */
public class RelationNotifier extends Notifier {
    private static final RelationNotifier instance = new RelationNotifier();

    public interface RelationListener {
        boolean onRelationChanged();
    }

    public static RelationNotifier getInstance() {
        return instance;
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // Other listener types count as handled.
        return !(listener instanceof RelationListener) || ((RelationListener) listener).onRelationChanged();
    }
}
