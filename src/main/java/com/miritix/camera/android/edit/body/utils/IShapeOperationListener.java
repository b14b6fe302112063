/*
 * Single callback signalling that an operation's size has changed.
 */
package com.miritix.camera.android.edit.body.utils;

public interface IShapeOperationListener {
    void onOperationSizeChanged();
}
