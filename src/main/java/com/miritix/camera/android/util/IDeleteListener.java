package com.miritix.camera.android.util;

/**
 *
 * delete file listener
 *
 */
public interface IDeleteListener<T> {
    /**
     * delete file callback
     *
     * @param file delete file
     * @param success true means success, false means fail
     */
    void onDeleteFile(T file, final boolean success);

    /**
     * delete files callback
     *
     * @param success  true means success, false means fail
     */
    void onDeleteFiles(final boolean success);
}
