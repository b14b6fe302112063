// Stand-in for the RenderScript-generated ScriptC_Scale (scale.rs is absent, RenderScript is not served): its kernel
// in Java. A local scale warp: a pixel at distance d < max_dist from (orig_x, orig_y) takes the colour of
// inputAllocation at orig + (p - orig) / (1 + strength * (1 - (d / max_dist)^2)^2), so the centre is magnified by
// 1 + strength and the effect fades to nothing at the circle's border. Strength 0 leaves the image as it is.
package com.jb.zcamera.renderscript;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_Scale extends ScriptC {

    private Allocation mInputAllocation;
    private double mOrigX;
    private double mOrigY;
    private double mMaxDist;
    private double mMaxDistSq;
    private double mStrength;
    private int mWidth;
    private int mHeight;

    public ScriptC_Scale(RenderScript rs) {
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

    public void set_max_dist(double v) {
        mMaxDist = v;
    }

    public void set_max_dist_sq(double v) {
        mMaxDistSq = v;
    }

    public void set_strength(double v) {
        mStrength = v;
    }

    public void set_width(int v) {
        mWidth = v;
    }

    public void set_height(int v) {
        mHeight = v;
    }

    public void forEach_scaleBitmap(Allocation ain, Allocation aout) {
        int w = ain.getType().getX();
        int h = ain.getType().getY();
        int[] in = new int[w * h];
        ain.copyTo(in);
        int[] src = new int[mWidth * mHeight];
        mInputAllocation.copyTo(src);
        int[] out = in.clone();
        int xMin = Math.max(0, (int) Math.floor(mOrigX - mMaxDist));
        int xMax = Math.min(w - 1, (int) Math.ceil(mOrigX + mMaxDist));
        int yMin = Math.max(0, (int) Math.floor(mOrigY - mMaxDist));
        int yMax = Math.min(h - 1, (int) Math.ceil(mOrigY + mMaxDist));
        for (int y = yMin; y <= yMax; y++) {
            for (int x = xMin; x <= xMax; x++) {
                double dx = x - mOrigX;
                double dy = y - mOrigY;
                double distSq = dx * dx + dy * dy;
                if (distSq >= mMaxDistSq) {
                    continue;
                }
                double fade = 1 - distSq / mMaxDistSq;
                double factor = 1 / (1 + mStrength * fade * fade);
                out[y * w + x] = Sampler.bilinear(src, mWidth, mHeight, mOrigX + dx * factor, mOrigY + dy * factor);
            }
        }
        aout.copyFrom(out);
    }
}
