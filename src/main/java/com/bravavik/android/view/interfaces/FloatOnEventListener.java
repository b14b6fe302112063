/*
 * These five one-way calls carry string payloads or close and hide requests; none of them returns
 * a value to the script.
 */
package com.bravavik.android.view.interfaces;

/**
 * Calls from the floating web page's script.
 */
public interface FloatOnEventListener {
    void reportEntranceData(String data);

    void close();

    void reportEntrancePosition(String data);

    void reportClosePosition(String data);

    void closeViewHide();
}
