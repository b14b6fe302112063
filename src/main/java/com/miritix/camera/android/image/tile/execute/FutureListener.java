/*
 * Single-method callback that is handed a Future<T> through onFutureDone.
 */
package com.miritix.camera.android.image.tile.execute;

public interface FutureListener<T> {
    public void onFutureDone(Future<T> future);
}
