/*
 * Holds one process-wide flag for waiting friend requests; setHasNews stores it and then passes
 * the new value to NewsManager's listeners.
 */
package com.elmetia.core;

import com.elmetia.events.NewsManager;

/**
 * Whether friend requests are waiting; setting it tells NewsManager.
 */
public class NewsStatus {
    private static final NewsStatus instance = new NewsStatus();
    private volatile boolean news;

    public static NewsStatus getInstance() {
        return instance;
    }

    public boolean hasNews() {
        return news;
    }

    public void setHasNews(boolean hasNews) {
        // Stored before notifying, so a listener that calls hasNews sees the new value.
        news = hasNews;
        NewsManager.getInstance().notifyNews(hasNews);
    }
}
