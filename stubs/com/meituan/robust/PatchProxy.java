// Stand-in for Meituan Robust's PatchProxy (com.meituan.robust:robust is not served). With no patch
// set on the calling class (redirect == null) the call is reported as not supported, so the
// original method body runs.
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect == null) {
            return result;
        }
        String methodName = (isStatic ? ":1:" : ":0:") + methodNumber;
        if (redirect.isSupport(methodName, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodName, args);
        }
        return result;
    }
}
