package com.elmetia.manager;

/**
 * Whether the community's lists keep their loaded pages for the next show.
 */
public class ListCacheManager {
    private static final ListCacheManager instance = new ListCacheManager();
    private boolean cacheEnabled = true;

    public static ListCacheManager getInstance() {
        return instance;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }
}
