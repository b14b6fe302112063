// Stand-in for the RenderScript support library's Float4 (not served).
package android.support.v8.renderscript;

public class Float4 {

    public float x;
    public float y;
    public float z;
    public float w;

    public Float4() {
    }
}
