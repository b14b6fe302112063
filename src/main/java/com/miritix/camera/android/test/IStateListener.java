/*
 * Callbacks fired after a test mode turns on or off, given its name.
 */
package com.miritix.camera.android.test;

public interface IStateListener {
    void onOpen(String mode);   // 打开模式的时候
    void onClose(String mode);  // 关闭模式的时候
}
