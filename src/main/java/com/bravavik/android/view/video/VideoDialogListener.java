/*
 * Receives a result key and its string value from VideoDialogFragment.
 */
package com.bravavik.android.view.video;

public interface VideoDialogListener {
    void onResult(String key, String data);
}
