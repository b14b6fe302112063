/*
 * type names the event, and value is its payload, which the receiver casts as needed.
 */
package com.bravavik.android.view.util;

/**
 * Receives what the landing page posts for an ad: its activity, messages and the close result.
 */
public interface AdObserver {
    void update(String type, Object value);
}
