package com.elmetia.events;

import com.elmetia.manager.Notifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.response.parse.Pagination;

/**
 * Tells its listeners that the game's messages changed (core.MessageStatus sets the unread state;
 * data: the messages when known).
 */
public class CommunityManager extends Notifier {
    private static final CommunityManager instance = new CommunityManager();

    public interface Listener {
        boolean onCommunityChanged(Pagination data);
    }

    public static CommunityManager getInstance() {
        return instance;
    }

    public void notifyChanged() {
        publish(new ProfileChange());
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        return !(listener instanceof Listener) || ((Listener) listener).onCommunityChanged((Pagination) change.data);
    }
}
