// Stand-in for the RenderScript-generated ScriptC_Translate (translate.rs is absent, RenderScript is not served): its
// kernel in Java. A local translate warp (interactive image warping, Gustafsson 1993): a pixel at distance d from
// (orig_x, orig_y) inside the circle of radius sqrt(max_dist_sq) takes the colour of inputAllocation at
// p - w * (mou_dx, mou_dy), w = ((r^2 - d^2) / (r^2 - d^2 + |mou|^2))^2, so the centre moves by the whole drag and
// the border not at all. Pixels outside [x_min, x_max] x [y_min, y_max] or outside the circle are copied unchanged.
package com.jb.zcamera.renderscript;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_Translate extends ScriptC {

    private Allocation mInputAllocation;
    private double mOrigX;
    private double mOrigY;
    private double mMaxDistSq;
    private double mMouDx;
    private double mMouDy;
    private int mWidth;
    private int mHeight;
    private int mXMin;
    private int mXMax;
    private int mYMin;
    private int mYMax;

    public ScriptC_Translate(RenderScript rs) {
        super(rs);
    }

    public void set_inputAllocation(Allocation v) {
        mInputAllocation = v;
    }

    public void set_orig_x(double v) {
        mOrigX = v;
    }

    public void set_orig_y(double v) {
        mOrigY = v;
    }

    public void set_max_dist_sq(double v) {
        mMaxDistSq = v;
    }

    public void set_mou_dx(double v) {
        mMouDx = v;
    }

    public void set_mou_dy(double v) {
        mMouDy = v;
    }

    public void set_width(int v) {
        mWidth = v;
    }

    public void set_height(int v) {
        mHeight = v;
    }

    public void set_x_min(int v) {
        mXMin = v;
    }

    public void set_x_max(int v) {
        mXMax = v;
    }

    public void set_y_min(int v) {
        mYMin = v;
    }

    public void set_y_max(int v) {
        mYMax = v;
    }

    public void forEach_translateBitmap(Allocation ain, Allocation aout) {
        int w = ain.getType().getX();
        int h = ain.getType().getY();
        int[] in = new int[w * h];
        ain.copyTo(in);
        int[] src = new int[mWidth * mHeight];
        mInputAllocation.copyTo(src);
        int[] out = in.clone();
        double mouSq = mMouDx * mMouDx + mMouDy * mMouDy;
        for (int y = Math.max(0, mYMin); y <= Math.min(h - 1, mYMax); y++) {
            for (int x = Math.max(0, mXMin); x <= Math.min(w - 1, mXMax); x++) {
                double dx = x - mOrigX;
                double dy = y - mOrigY;
                double e = mMaxDistSq - (dx * dx + dy * dy);
                if (e <= 0) {
                    continue;
                }
                double ratio = e / (e + mouSq);
                ratio *= ratio;
                out[y * w + x] = Sampler.bilinear(src, mWidth, mHeight, x - ratio * mMouDx, y - ratio * mMouDy);
            }
        }
        aout.copyFrom(out);
    }
}
