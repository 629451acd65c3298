/*
 * Singleton notifier that hands the change's data, cast to Pagination, to each PaginationListener.
 * A listener returning false keeps it pending through Notifier.
 */
package com.elmetia.manager;

import com.elmetia.response.parse.Pagination;

/**
 * Tells its listeners that a list page was updated (data: the Pagination).
 */
public class PaginationNotifier extends Notifier {
    private static final PaginationNotifier instance = new PaginationNotifier();

    public interface PaginationListener {
        boolean onPaginationUpdated(Pagination pagination);
    }

    public static PaginationNotifier getInstance() {
        return instance;
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // Whoever publishes must put a Pagination or null in data; any other type makes the cast
        // throw ClassCastException inside delivery.
        return !(listener instanceof PaginationListener)
                || ((PaginationListener) listener).onPaginationUpdated((Pagination) change.data);
    }
}
