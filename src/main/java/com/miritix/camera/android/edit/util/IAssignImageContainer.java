/*
 * Lets an asynchronous loader skip a container that now waits for a different tag before setting
 * the bitmap.
 */
package com.miritix.camera.android.edit.util;

import android.graphics.Bitmap;

/**
 * Target of an asynchronous image load. assignTo tells whether it still waits for the given tag.
 */
public interface IAssignImageContainer {

    boolean assignTo(String tag);

    void setImageBitmap(Bitmap bitmap);
}
