/*
 * Callback registered through ITextTemplet.setInvalidateObserver; it receives a template as its
 * argument.
 */
package com.miritix.camera.android.edit.text.core;

public interface InvalidateObserver {

    void onInvalidate(ITextTemplet textTemplet);
}
