/*
 * Callbacks reporting image or position changes, with an is-original flag.
 */
package com.miritix.camera.android.edit.body.utils;

public interface IImageChangeListener {

    void onImageChanged(boolean isOriginal);

    void onPositionChange(boolean isOriginal);

}
