// Stand-in for the RenderScript-generated ScriptC_ChangerColor (its .rs source is absent, RenderScript is not served):
// its kernel in Java. Hair colour blend: each pixel's luminance L is soft-light blended with blendColor's RGB
// ((1 - 2c) L^2 + 2 c L per channel), the result is mixed over the pixel by blendColor.w, and alpha is kept.
package com.picstudio.photoeditorplus.renderscript;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_ChangerColor extends ScriptC {

    private Float4 mBlendColor = new Float4();

    public ScriptC_ChangerColor(RenderScript rs) {
        super(rs);
    }

    public void set_blendColor(Float4 v) {
        mBlendColor = new Float4();
        mBlendColor.x = v.x;
        mBlendColor.y = v.y;
        mBlendColor.z = v.z;
        mBlendColor.w = v.w;
    }

    /**
     * The whole kernel runs here, in Java, on the calling thread before the method returns; a
     * generated forEach_ launches it on the RenderScript context, where it runs asynchronously.
     */
    public void forEach_changeHairColor(Allocation ain, Allocation aout) {
        int[] data = new int[ain.getType().getX() * ain.getType().getY()];
        ain.copyTo(data);
        float[] blend = {mBlendColor.x, mBlendColor.y, mBlendColor.z};
        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            float r = ((c >> 16) & 0xff) / 255f;
            float g = ((c >> 8) & 0xff) / 255f;
            float b = (c & 0xff) / 255f;
            float lum = 0.299f * r + 0.587f * g + 0.114f * b;
            float[] rgb = {r, g, b};
            int result = c & 0xff000000;
            for (int k = 0; k < 3; k++) {
                float soft = (1 - 2 * blend[k]) * lum * lum + 2 * blend[k] * lum;
                float v = rgb[k] + (soft - rgb[k]) * mBlendColor.w;
                result |= (Math.round(Math.max(0, Math.min(1, v)) * 255) & 0xff) << (16 - 8 * k);
            }
            data[i] = result;
        }
        aout.copyFrom(data);
    }
}
