/*
 * Returns how many times an image's 4-bytes-per-pixel size exceeds a fixed budget of 960×540×4×1.5
 * bytes, or 1 if it fits.
 */
package com.miritix.camera.android.image.decode.policy;

public class LowDecodePhotoPolicy implements IDecodePhotoPolicy {

    @Override
    public float decodePhotoScale(int width, int height) {
        int inByteCount = width * height * 4;
        float mMaxByte = (float) (960 * 540 * 4 * 1.5);
        if (inByteCount > mMaxByte) {
            return inByteCount / mMaxByte;
        }
        return 1;
    }
}
