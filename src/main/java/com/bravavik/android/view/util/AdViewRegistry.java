/*
 * A process-wide map from key to one AdObserver; registration and lookup are synchronized, but
 * delivery is not.
 */
package com.bravavik.android.view.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad views and holders registered under their own key; FoxActivity posts to the ad it was opened
 * from by that key.
 */
public class AdViewRegistry {
    private static final AdViewRegistry INSTANCE = new AdViewRegistry();
    private final Map<String, AdObserver> observers = new HashMap<>();

    public static AdViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, AdObserver observer) {
        // Registering a second observer under the same key replaces the first.
        observers.put(key, observer);
    }

    public synchronized void unregister(String key, AdObserver observer) {
        // The key is removed only if the same observer is still there, so an older view
        // unregistering cannot drop a newer one.
        if (observers.get(key) == observer) {
            observers.remove(key);
        }
    }

    public void post(String type, Object value, String key) {
        AdObserver observer;
        synchronized (this) {
            // The observer is looked up under the lock but called outside it, so update may
            // register or unregister without deadlock. A null key or a missing observer drops the
            // post.
            observer = key == null ? null : observers.get(key);
        }
        if (observer != null) {
            observer.update(type, value);
        }
    }
}
