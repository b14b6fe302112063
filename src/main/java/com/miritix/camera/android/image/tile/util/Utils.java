/*
 * Small helpers for the tile viewer: an assertion, integer power-of-two math, sample sizes, a
 * screen-size test and a wait that swallows interrupts.
 */
package com.miritix.camera.android.image.tile.util;

import android.util.DisplayMetrics;
import android.util.Log;

import com.miritix.camera.android.application.CameraApp;

public class Utils {
    private static final String TAG = "Utils";

    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    // Returns the next power of two.
    public static int nextPowerOf2(int n) {
        if (n <= 0 || n > (1 << 30)) throw new IllegalArgumentException("n is invalid: " + n);
        // Subtracting one keeps exact powers of two unchanged. The shifts then copy the highest
        // set bit into every lower bit, so 5 becomes 4, then 7, and adding one gives 8.
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static int ceilLog2(float value) {
        int i;
        for (i = 0; i < 31; i++) {
            if ((1 << i) >= value) break;
        }
        return i;
    }

    public static int floorLog2(float value) {
        int i;
        for (i = 0; i < 31; i++) {
            if ((1 << i) > value) break;
        }
        // For a value below 1 the loop stops at once, and the method returns -1.
        return i - 1;
    }

    // Sample size (a power of two) for a wanted scale below 1.
    public static int computeSampleSize(float scale) {
        assertTrue(scale > 0);
        // With scale 0.3, ceil(3.33) = 4, already a power of two, so the result is 4. With scale
        // 0.05 the value is 20, which is above 8, so it is rounded up to a multiple of 8, giving
        // 24.
        int initialSize = Math.max(1, (int) Math.ceil(1 / scale));
        return initialSize <= 8 ? nextPowerOf2(initialSize) : (initialSize + 7) / 8 * 8;
    }

    public static boolean isHighResolution(CameraApp context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels > 2048 || metrics.widthPixels > 2048;
    }

    public static void waitWithoutInterrupt(Object object) {
        try {
            // The caller must hold the object's monitor, as Object.wait requires. An interrupt
            // ends the wait early and is only logged.
            object.wait();
        } catch (InterruptedException e) {
            Log.w(TAG, "unexpected interrupt: " + object);
        }
    }
}
