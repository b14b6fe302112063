/*
 * Contract for an adapter that is told when an item moves between two positions.
 */
package com.miritix.camera.android.store.util;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
