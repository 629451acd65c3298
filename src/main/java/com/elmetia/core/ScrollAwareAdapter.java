package com.elmetia.core;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

/**
 * An adapter told whether its list is scrolling; when the list comes to rest it binds its rows
 * again so that the images held back meanwhile are loaded.
 */
public abstract class ScrollAwareAdapter extends BaseAdapter {
    private boolean scrolling;

    /** The list's adapter (under any header/footer wrapper) when it is one of these, else null. */
    public static ScrollAwareAdapter from(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof ScrollAwareAdapter ? (ScrollAwareAdapter) adapter : null;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void onScrollIdle() {
        scrolling = false;
        notifyDataSetChanged();
    }
}
