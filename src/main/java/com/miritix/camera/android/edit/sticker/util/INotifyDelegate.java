/*
 * Parameterless callback through which one object notifies another.
 */
package com.miritix.camera.android.edit.sticker.util;

public interface INotifyDelegate {
    void onNotify();
}
