// Stand-in for the FaceUnity demo's BitmapFileSaver (shipped with the SDK that can't be had):
// writes a bitmap as PNG.
package com.miritix.camera.faceunity.utils;

import android.graphics.Bitmap;

public class BitmapFileSaver {

    /**
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        return MiscUtil.save(bitmap, dir, name, Bitmap.CompressFormat.PNG);
    }
}
