// Stand-in for the stasm library's Utils (native landmark SDK, not available): packs a bitmap's pixels as RGBA bytes,
// row by row, which is what StasmSDKHelper.facesDetect reads.
package com.miritix.stasm;

import android.graphics.Bitmap;

public class Utils {

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (byte) (p >> 16);
            data[i * 4 + 1] = (byte) (p >> 8);
            data[i * 4 + 2] = (byte) p;
            data[i * 4 + 3] = (byte) (p >>> 24);
        }
        return data;
    }
}
