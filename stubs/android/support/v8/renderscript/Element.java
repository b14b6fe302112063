// Stand-in for the RenderScript support library's Element (not served): only U8_4, four 8-bit channels per pixel.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        // Returns a new object on every call, unlike RenderScript, which caches one U8_4 element
        // per context.
        return new Element();
    }
}
