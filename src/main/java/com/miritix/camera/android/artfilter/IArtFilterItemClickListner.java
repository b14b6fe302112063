/*
 * Callbacks from the art filter list for selected and locked items.
 */
package com.miritix.camera.android.artfilter;

public interface IArtFilterItemClickListner {
    void onItemClick(int position);
    void onSubItemClick(int position);
}
