/*
 * A loader first asks assignTo with the font path, and only then calls setTypeface with the loaded
 * result.
 */
package com.miritix.camera.android.edit.text.utils;

import android.graphics.Typeface;

/**
 * Target of an asynchronous typeface load. assignTo tells whether it still waits for the given path.
 */
public interface IAssignTypefaceContainer {

    boolean assignTo(String path);

    void setTypeface(Typeface typeface);
}
