// Stand-in for the RenderScript support library (android.support.v8.renderscript, not served): a context object
// only; the scripts and allocations of this package run in plain Java on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    /**
     * The context is ignored and nothing native is created, unlike RenderScript, which starts a
     * native context here.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
