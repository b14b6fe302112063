/*
 * Returns how many times an image's 4-bytes-per-pixel size exceeds a fixed 8,294,400-byte
 * (1920×1080×4) budget, or 1 if it fits.
 */
package com.miritix.camera.android.image.decode.policy;

public class NormalDecodePhotoPolicy implements IDecodePhotoPolicy {

    @Override
    public float decodePhotoScale(int width, int height) {
        int inByteCount = width * height * 4;
        float mMaxByte = (float) (1920 * 1080 * 4);
        if (inByteCount > mMaxByte) {
            return inByteCount / mMaxByte;
        }
        return 1;
    }
}
