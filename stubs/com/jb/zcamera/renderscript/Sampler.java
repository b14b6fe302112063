// Part of the Java stand-ins for the generated ScriptC_Scale / ScriptC_Translate (their .rs sources are absent):
// bilinear sampling of an ARGB image, coordinates clamped to its edges.
package com.jb.zcamera.renderscript;

class Sampler {

    static int bilinear(int[] data, int width, int height, double x, double y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(width - 1, x0 + 1);
        int y1 = Math.min(height - 1, y0 + 1);
        double fx = x - x0;
        double fy = y - y0;
        int c00 = data[y0 * width + x0];
        int c10 = data[y0 * width + x1];
        int c01 = data[y1 * width + x0];
        int c11 = data[y1 * width + x1];
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            double top = ((c00 >>> shift) & 0xff) * (1 - fx) + ((c10 >>> shift) & 0xff) * fx;
            double bottom = ((c01 >>> shift) & 0xff) * (1 - fx) + ((c11 >>> shift) & 0xff) * fx;
            result |= ((int) Math.round(top * (1 - fy) + bottom * fy) & 0xff) << shift;
        }
        return result;
    }
}
