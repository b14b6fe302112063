/*
 * Reports the adapter position of a tapped list item to its owner.
 */
package com.miritix.camera.android.TimeMachine;

public interface RecyclerItemClickListner {
    public void onItemClick(int position);
}
