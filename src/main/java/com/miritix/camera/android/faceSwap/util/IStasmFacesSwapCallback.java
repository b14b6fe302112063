/*
 * Notifies a listener of a finished detection with a count and a flat float array.
 */
package com.miritix.camera.android.faceSwap.util;

public interface IStasmFacesSwapCallback {
    void detectFinish(int len, float[] allFaceDatas);
}
