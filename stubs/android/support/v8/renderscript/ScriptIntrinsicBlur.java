// Stand-in for the RenderScript support library's ScriptIntrinsicBlur (not served): a separable Gaussian blur of
// the input with sigma = 0.4 * radius + 0.6 (as the intrinsic), edges clamped.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur extends ScriptC {

    private float mRadius = 5;
    private Allocation mInput;

    private ScriptIntrinsicBlur(RenderScript rs) {
        super(rs);
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        // The element is ignored here; the library throws for elements other than U8 and U8_4,
        // while this stub always treats data as four channels.
        return new ScriptIntrinsicBlur(rs);
    }

    public void setRadius(float radius) {
        // Throws IllegalArgumentException in this stub, where the library throws its own
        // RSIllegalArgumentException, which a catch for the library's exception would miss.
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    public void forEach(Allocation output) {
        int w = mInput.getType().getX();
        int h = mInput.getType().getY();
        int r = (int) Math.ceil(mRadius);
        double sigma = 0.4 * mRadius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] src = new int[w * h];
        mInput.copyTo(src);
        int[] tmp = new int[w * h];
        pass(src, tmp, w, h, kernel, r, true);
        pass(tmp, src, w, h, kernel, r, false);
        output.copyFrom(src);
    }

    private static void pass(int[] in, int[] out, int w, int h, float[] kernel, int r, boolean horizontal) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int sx = horizontal ? Math.max(0, Math.min(w - 1, x + k)) : x;
                    int sy = horizontal ? y : Math.max(0, Math.min(h - 1, y + k));
                    int c = in[sy * w + sx];
                    float f = kernel[k + r];
                    a += f * (c >>> 24);
                    red += f * ((c >> 16) & 0xff);
                    g += f * ((c >> 8) & 0xff);
                    b += f * (c & 0xff);
                }
                out[y * w + x] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
