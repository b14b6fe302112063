// Stand-in for the RenderScript support library's ScriptC (not served): base of the generated script classes,
// whose kernels are written in Java here.
package android.support.v8.renderscript;

public class ScriptC {

    protected ScriptC(RenderScript rs) {
    }

    /**
     * Does nothing in this stub; the library's script releases its native object here.
     */
    public void destroy() {
    }
}
