package com.elmetia.core;

/**
 * Whether the community's pages keep their loaded data for the next show.
 */
public class PageCacheManager {
    private static final PageCacheManager instance = new PageCacheManager();
    private boolean cacheEnabled = true;

    public static PageCacheManager getInstance() {
        return instance;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }
}
