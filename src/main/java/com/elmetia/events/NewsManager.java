/*
 * Broadcasts the friend-request flag: notifyNews boxes the boolean into a ProfileChange's data and
 * publishes it through Notifier, and deliver unboxes it for each Listener.
 */
package com.elmetia.events;

import com.elmetia.manager.Notifier;
import com.elmetia.manager.ProfileChange;

/**
 * Tells its listeners whether there is friend-request news (core.NewsStatus sets it).
 */
public class NewsManager extends Notifier {
    private static final NewsManager instance = new NewsManager();

    public interface Listener {
        boolean onNewsChanged(boolean hasNews);
    }

    public static NewsManager getInstance() {
        return instance;
    }

    public void notifyNews(boolean hasNews) {
        ProfileChange change = new ProfileChange();
        // Autoboxed to Boolean; deliver casts data back and unboxes it, so a change published here
        // with null or non-Boolean data would throw there.
        change.data = hasNews;
        publish(change);
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        return !(listener instanceof Listener) || ((Listener) listener).onNewsChanged((Boolean) change.data);
    }
}
