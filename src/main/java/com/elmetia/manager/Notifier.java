package com.elmetia.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Base of the notifiers: hands each change at once, on the main thread, to the listeners that
 * implement the notifier's listener type. A listener that returns false keeps the change pending
 * for itself (the latest wins) until it asks for it with getPendingChange, which a page does when
 * it is shown again.
 */
public abstract class Notifier {
    private static final ArrayList<Notifier> notifiers = new ArrayList<Notifier>();
    private final ArrayList<Object> listeners = new ArrayList<Object>();
    private final IdentityHashMap<Object, ProfileChange> pending = new IdentityHashMap<Object, ProfileChange>();

    protected Notifier() {
        synchronized (notifiers) {
            notifiers.add(this);
        }
    }

    /** Leaves every notifier (a page does this when it closes). */
    public static void removeFromAll(Object listener) {
        synchronized (notifiers) {
            for (Notifier notifier : notifiers) {
                notifier.removeListener(listener);
            }
        }
    }

    public synchronized void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Object listener) {
        listeners.remove(listener);
        pending.remove(listener);
    }

    /** The change kept for this listener, or null; asking clears it. */
    public synchronized ProfileChange getPendingChange(Object listener) {
        return pending.remove(listener);
    }

    protected void publish(final ProfileChange change) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    publish(change);
                }
            });
            return;
        }
        Object[] current;
        synchronized (this) {
            current = listeners.toArray();
        }
        for (Object listener : current) {
            synchronized (this) {
                if (!listeners.contains(listener)) {
                    continue;
                }
            }
            boolean handled = deliver(listener, change);
            synchronized (this) {
                if (handled) {
                    pending.remove(listener);
                } else if (listeners.contains(listener)) {
                    pending.put(listener, change);
                }
            }
        }
    }

    /** Hands the change to one listener; true when it handled it (or is not of this type). */
    protected abstract boolean deliver(Object listener, ProfileChange change);
}
