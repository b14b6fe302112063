// Stand-in for Meituan Robust's PatchExecutor (com.meituan.robust:robust is not served). It fetches
// and checks the patches through the PatchManipulate like Robust does, but cannot apply them: that
// needs Robust's dex loading and instrumented classes, so every patch is reported as not applied.
package com.meituan.robust;

import android.content.Context;

import java.util.List;

public class PatchExecutor extends Thread {
    private final Context context;
    private final PatchManipulate patchManipulate;
    private final RobustCallBack robustCallBack;

    public PatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack robustCallBack) {
        this.context = context.getApplicationContext();
        this.patchManipulate = patchManipulate;
        this.robustCallBack = robustCallBack;
    }

    @Override
    public void run() {
        try {
            List<Patch> patches = patchManipulate.fetchPatchList(context);
            robustCallBack.onPatchListFetched(patches != null, false, patches);
            if (patches == null) {
                return;
            }
            for (Patch patch : patches) {
                boolean fetched = patchManipulate.ensurePatchExist(patch) && patchManipulate.verifyPatch(context, patch);
                robustCallBack.onPatchFetched(fetched, false, patch);
                if (fetched) {
                    robustCallBack.logNotify("patch loading is not available in this build", "PatchExecutor");
                    robustCallBack.onPatchApplied(false, patch);
                }
            }
        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "PatchExecutor.run");
        }
    }
}
