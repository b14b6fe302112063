// Stand-in for Meituan Robust's ChangeQuickRedirect (com.meituan.robust:robust is not served).
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, Object[] args);

    Object accessDispatch(String methodName, Object[] args);
}
