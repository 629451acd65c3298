package com.elmetia.data;

import com.elmetia.manager.ActionNotifier;
import com.elmetia.model.FeedItem;

/**
 * Tells the pages that listen for a changed topic (ActionNotifier, action 4 with the FeedItem).
 */
public class TopicManager {
    private static final TopicManager instance = new TopicManager();

    public static TopicManager getInstance() {
        return instance;
    }

    /** A new topic has no FeedItem yet (null): the listeners read the item's creator, so none is told. */
    public void notifyTopicChanged(FeedItem topic) {
        if (topic != null) {
            ActionNotifier.getInstance().notifyAction(4, topic);
        }
    }
}
