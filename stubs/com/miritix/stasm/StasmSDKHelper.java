// Stand-in for the stasm native face SDK (JNI library, not available here).
// mlsWithRigid is the real geometry: a rigid moving-least-squares warp (Schaefer et al. 2006) of grid points by
// control points src -> dst.
// facesDetect is a plain stand-in detector, not stasm: it takes the largest skin-coloured region of the RGBA image
// as the one face and places the 81 landmarks by stretching the app's reference face shape
// (StasmFaceHelper.AGE_OLD_FACE_DATAS) over that region's bounds. Each face record is 4 floats (left, top, right,
// bottom of the region) then 81 x,y pairs; no skin region gives an empty array.
package com.miritix.stasm;

import com.miritix.camera.android.stasm.StasmFaceHelper;

import java.util.ArrayDeque;

public class StasmSDKHelper {

    private static final int GRID = 160;
    private static final float MIN_FACE_PART = 0.01f;

    public static float[] facesDetect(int width, int height, byte[] rgba) {
        int step = Math.max(1, Math.max(width, height) / GRID);
        int gw = (width + step - 1) / step, gh = (height + step - 1) / step;
        boolean[] skin = new boolean[gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                int i = ((gy * step) * width + gx * step) * 4;
                skin[gy * gw + gx] = isSkin(rgba[i] & 0xff, rgba[i + 1] & 0xff, rgba[i + 2] & 0xff);
            }
        }
        int[] best = null;
        int bestCount = 0;
        boolean[] seen = new boolean[skin.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) continue;
            int count = 0, minX = gw, minY = gh, maxX = -1, maxY = -1;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int c = queue.poll();
                int x = c % gw, y = c / gw;
                count++;
                minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? c - 1 : -1, x < gw - 1 ? c + 1 : -1, y > 0 ? c - gw : -1, y < gh - 1 ? c + gw : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            if (count > bestCount) {
                bestCount = count;
                best = new int[]{minX, minY, maxX, maxY};
            }
        }
        if (best == null || bestCount < MIN_FACE_PART * skin.length) {
            return new float[0];
        }
        float left = best[0] * step, top = best[1] * step;
        float right = Math.min(width - 1, (best[2] + 1) * step - 1), bottom = Math.min(height - 1, (best[3] + 1) * step - 1);
        float[] shape = StasmFaceHelper.AGE_OLD_FACE_DATAS;
        float sMinX = Float.MAX_VALUE, sMinY = Float.MAX_VALUE, sMaxX = -Float.MAX_VALUE, sMaxY = -Float.MAX_VALUE;
        for (int i = 0; i < shape.length; i += 2) {
            sMinX = Math.min(sMinX, shape[i]); sMaxX = Math.max(sMaxX, shape[i]);
            sMinY = Math.min(sMinY, shape[i + 1]); sMaxY = Math.max(sMaxY, shape[i + 1]);
        }
        float[] result = new float[StasmFaceHelper.FULL_COUNT_PER_LANDMARKS];
        result[0] = left;
        result[1] = top;
        result[2] = right;
        result[3] = bottom;
        for (int i = 0; i < shape.length; i += 2) {
            result[4 + i] = left + (shape[i] - sMinX) / (sMaxX - sMinX) * (right - left);
            result[5 + i] = top + (shape[i + 1] - sMinY) / (sMaxY - sMinY) * (bottom - top);
        }
        return result;
    }

    private static boolean isSkin(int r, int g, int b) {
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    /**
     * Moves every x,y pair of grid the way the control points src move onto dst, keeping the local shape rigid.
     * The native flag (last argument) has no known meaning; every caller passes false and it is not used.
     */
    public static float[] mlsWithRigid(float[] grid, float[] src, float[] dst, boolean flag) {
        int n = Math.min(src.length, dst.length) / 2;
        float[] out = new float[grid.length];
        double[] w = new double[n];
        for (int k = 0; k + 1 < grid.length; k += 2) {
            double vx = grid[k], vy = grid[k + 1];
            double sw = 0, px = 0, py = 0, qx = 0, qy = 0;
            int hit = -1;
            for (int i = 0; i < n; i++) {
                double dx = src[i * 2] - vx, dy = src[i * 2 + 1] - vy;
                double d2 = dx * dx + dy * dy;
                if (d2 == 0) {
                    hit = i;
                    break;
                }
                w[i] = 1.0 / d2;
                sw += w[i];
                px += w[i] * src[i * 2];
                py += w[i] * src[i * 2 + 1];
                qx += w[i] * dst[i * 2];
                qy += w[i] * dst[i * 2 + 1];
            }
            if (hit >= 0) {
                out[k] = dst[hit * 2];
                out[k + 1] = dst[hit * 2 + 1];
                continue;
            }
            if (n == 0) {
                out[k] = (float) vx;
                out[k + 1] = (float) vy;
                continue;
            }
            px /= sw; py /= sw; qx /= sw; qy /= sw;
            double dx = vx - px, dy = vy - py;
            double fx = 0, fy = 0;
            for (int i = 0; i < n; i++) {
                double phx = src[i * 2] - px, phy = src[i * 2 + 1] - py;
                double qhx = dst[i * 2] - qx, qhy = dst[i * 2 + 1] - qy;
                double a = phx * dx + phy * dy, b = phx * dy - phy * dx;
                fx += w[i] * (qhx * a - qhy * b);
                fy += w[i] * (qhx * b + qhy * a);
            }
            double len = Math.sqrt(fx * fx + fy * fy);
            double scale = len == 0 ? 0 : Math.sqrt(dx * dx + dy * dy) / len;
            out[k] = (float) (fx * scale + qx);
            out[k + 1] = (float) (fy * scale + qy);
        }
        return out;
    }
}
