/*
 * Decides how much a photo should be shrunk when decoded. It estimates the decoded size at 4 bytes
 * per pixel and compares it with a byte budget picked from the screen's pixel count and from
 * whether the heap limit reaches 512 MiB. A return of 1 means the image fits, and a larger value
 * is how many times the estimate exceeds the budget.
 */
package com.miritix.camera.android.image.decode.policy;

import com.miritix.camera.android.util.ScreenUtil;

public class HighDecodePhotoPolicy implements IDecodePhotoPolicy {
    private static boolean mHighMemory = Runtime.getRuntime().maxMemory() >= 536870912L;


    @Override
    public float decodePhotoScale(int width, int height) {

        int inByteCount = width * height * 4;
        // The 1080P test runs first because its threshold is higher, so any screen passing it
        // would also pass the 720P test.
        if (is1080PResolution()) {
            if (mHighMemory) {
                // 1080P 1920 * 1080 = 2073600 * 4 = 8294400
                float mMaxByte = (float) (1920 * 1080 * 4 * 1.5);
                // Example: a 4000×3000 photo gives 48,000,000 bytes; against the 12,441,600-byte
                // high-memory 1080P budget, the method returns about 3.86. This is a ratio of
                // bytes, not of side lengths.
                if (inByteCount > mMaxByte) {
                    return inByteCount / mMaxByte;
                }

            } else {
                float mMaxByte = (float) (1920 * 1080 * 4);
                if (inByteCount > mMaxByte) {
                    return inByteCount / mMaxByte;
                }
            }
        } else if (is720PResolution()) {
            if (mHighMemory) {
                // 720P 1280 * 720 = 921600 * 4 = 3686400
                float mMaxByte = (float) (1280 * 720 * 4 * 3);
                if (inByteCount > mMaxByte) {
                    return inByteCount / mMaxByte;
                }
            } else {
                float mMaxByte = (float) (1280 * 720 * 4 * 2);
                if (inByteCount > mMaxByte) {
                    return inByteCount / mMaxByte;
                }
            }
        } else {
            if (mHighMemory) {
                float mMaxByte = (float) (ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT * 4 * 4);
                if (inByteCount > mMaxByte) {
                    return inByteCount / mMaxByte;
                }
            } else {
                float mMaxByte = ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT * 4 * 2.0F;
                if (inByteCount > mMaxByte) {
                    return inByteCount / mMaxByte;
                }
            }
        }
        return 1;
    }

    private static boolean is720PResolution() {
        int resolution720P = 1280 * 720;
        // A screen counts as this class once it has at least 70% of the 720P pixel count, i.e.
        // 645,120 pixels.
        double resultStandard = resolution720P * 0.7;

        return (ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT) >= resultStandard;
    }

    private static boolean is1080PResolution() {
        int resolution1080P = 1920 * 1080;
        double resultStandard = resolution1080P * 0.7;

        return (ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT) >= resultStandard;
    }

}
