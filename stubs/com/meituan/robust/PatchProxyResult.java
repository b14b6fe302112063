// Stand-in for Meituan Robust's PatchProxyResult (com.meituan.robust:robust is not served).
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported = false;
    public Object result;
}
