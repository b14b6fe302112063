/*
 * Result callback of a save; PhotoHelper.saveBitmapAsJPG calls it only with success set to true
 * and the saved image's uri.
 */
package com.miritix.camera.android.edit.util;

import android.net.Uri;

public interface IEditSaveImageListner {

    void callBack(boolean success, Uri uri);
}
