package com.elmetia.core;

import com.elmetia.tab.TabManager;

/**
 * Refreshes the community window's tabs: each takes the changes it has not shown yet (the profile
 * tab its avatar).
 */
public class PageRefresher {

    public static void refresh() {
        TabManager.getInstance().refreshTabs();
    }
}
