package com.elmetia.profile;

import java.util.ArrayList;

/**
 * The open pages, and the root page of the current tab (the top of its stack gets the back key).
 */
public class PageStack {
    private static final ArrayList<BasePage> pages = new ArrayList<BasePage>();
    private static BasePage current;

    static void add(BasePage page) {
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    static void remove(BasePage page) {
        pages.remove(page);
    }

    public static boolean hasPage(Class<?> cls) {
        for (BasePage page : pages) {
            if (cls.isInstance(page)) {
                return true;
            }
        }
        return false;
    }

    public static void setCurrent(BasePage page) {
        current = page;
    }

    /** The page shown on top of the current tab, or null. */
    public static BasePage getTop() {
        return current == null ? null : current.top();
    }

    static boolean isCurrent(BasePage page) {
        return page == current;
    }
}
