/*
 * Callback that MosaicImageView calls after a finished stroke, an undo or a redo.
 */
package com.miritix.camera.android.edit.mosaic.utils;

public interface IShapeOperationListener {

    void onOperationSizeChanged();

}
