/*
 * Callback that reports a single true-or-false result when a status changes.
 */
package com.miritix.camera.android.edit.beauty.hair.utils;

public interface IStatusListener {

    public void onStatusChanged(boolean result);
}
