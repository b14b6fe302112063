/*
 * Looks up a device advertising identifier through an identifier SDK that is reached only by
 * reflection, and caches it in memory and in FoxBaseSPUtils. getOAID returns a cached value if
 * there is one. Otherwise it starts getOAIDReflect and blocks the caller for up to 1500 ms on a
 * shared latch. getOAIDReflect tries up to three sets of class names and registers a dynamic proxy
 * of the listener interface. OAIDCallbackHandler stores the identifier and releases the latch when
 * OnSupport arrives. The latch, the cache and the class names are static and shared by all
 * callers.
 */
package com.bravavik.android.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.bravavik.android.base.util.crash.CrashReporter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FoxBaseOAUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "FoxBaseOAUtils";
    /**
     * These names can change: a failed try switches them to another package layout before the next
     * try.
     */
    private static String IIdentifierListener = "com.bun.miitmdid.core.IIdentifierListener";
    private static String IdSupplier = "com.bun.miitmdid.supplier.IdSupplier";
    /**
     * An empty string means the value is not yet known.
     */
    private static String oaid = "";
    private static CountDownLatch countDownLatch; // 倒计时锁

    public static String getOAID(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1113, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String)patchProxyResult.result;
        } else {
            try {
                countDownLatch = new CountDownLatch(1);
                if (!TextUtils.isEmpty(oaid)) {
                    return oaid;
                } else {
                    // Falls back to the persisted value, which OAIDCallbackHandler writes.
                    oaid = FoxBaseSPUtils.getInstance().getString("tuia_sdk_app_oaid", "");
                    if (!TextUtils.isEmpty(oaid)) {
                        return oaid;
                    } else {
                        // Up to three tries: a failure at count 3 moves to the com.bun.supplier
                        // names, and a failure at count 2 moves to the interfaces names.
                        getOAIDReflect(context, 3);

                        try {
                            // Waits at most 1500 ms and may return an empty value; a later
                            // callback can still fill the cache for the next call.
                            countDownLatch.await(1500L, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }

                        return oaid;
                    }
                }
            } catch (Exception e) {
                // Any failure in the lookup yields an empty string.
                return "";
            }
        }
    }

    private static void getOAIDReflect(final Context context, final int maxcount) {
        if (PatchProxy.proxy(new Object[]{context, maxcount}, null, changeQuickRedirect, true, 1114, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
        } else if (maxcount > 0) {
            try {
                // JLibrary.InitEntry runs for every name set except the interfaces layout.
                if (!IdSupplier.equals("com.bun.miitmdid.interfaces.IdSupplier")) {
                    Class<?> jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
                    jLibraryClass.getDeclaredMethod("InitEntry", Context.class).invoke(null, context);
                }

                Class<?> iIdentifierListenerClass = Class.forName(IIdentifierListener);
                InvocationHandler callbackHandler = new OAIDCallbackHandler();
                Object clientProxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{iIdentifierListenerClass}, callbackHandler);
                Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                Method initSdkMethod = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, Boolean.TYPE, iIdentifierListenerClass);
                // Any return code other than 1008614 starts another try with one fewer left; when
                // the last try is used up, the latch is released so the waiter does not sit out
                // the full timeout.
                int errorCode = (Integer)initSdkMethod.invoke(null, context, true, clientProxy);
                if (errorCode != 1008614) {
                    getOAIDReflect(context, maxcount - 1);
                    if (maxcount == 1) {
                        countDownLatch.countDown();
                    }
                }

                // After every try that does not throw, a pooled task releases the latch after 1500
                // ms, even if the callback never arrives.
                FoxBaseThreadUtils.getCachedPool().execute(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1115, new Class[0], Void.TYPE).isSupported) {
                            try {
                                Thread.sleep(1500L);
                            } catch (InterruptedException e) {
                                CrashReporter.report(e);
                            }

                            FoxBaseOAUtils.countDownLatch.countDown();
                        }
                    }
                });
            } catch (Exception e) {
                // On a reflection failure the next try uses another name set, and the last failed
                // try releases the latch.
                IIdentifierListener = "com.bun.supplier.IIdentifierListener";
                IdSupplier = "com.bun.supplier.IdSupplier";
                if (maxcount == 2) {
                    IIdentifierListener = "com.bun.miitmdid.interfaces.IIdentifierListener";
                    IdSupplier = "com.bun.miitmdid.interfaces.IdSupplier";
                }

                getOAIDReflect(context, maxcount - 1);
                if (maxcount == 1) {
                    countDownLatch.countDown();
                }
            }

        }
    }

    /**
     * Receives every call on the listener proxy; only OnSupport is acted on, and every call
     * returns null.
     */
    static class OAIDCallbackHandler implements InvocationHandler {
        public static ChangeQuickRedirect changeQuickRedirect;

        OAIDCallbackHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{proxy, method, args}, this, changeQuickRedirect, false, 1116, new Class[]{Object.class, Method.class, Object[].class}, Object.class);
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result;
            } else {
                try {
                    String methodName = method.getName();
                    if ("OnSupport".equals(methodName)) {
                        // args[0] is the support flag and args[1] the supplier, whose getOAID is
                        // called through the interface currently named by IdSupplier; a non-empty
                        // id is persisted so later getOAID calls skip the SDK.
                        if ((Boolean)args[0]) {
                            Class<?> idSupplierClass = Class.forName(FoxBaseOAUtils.IdSupplier);
                            FoxBaseOAUtils.oaid = (String)idSupplierClass.getDeclaredMethod("getOAID").invoke(args[1]);
                            if (!StringUtils.isEmpty(FoxBaseOAUtils.oaid)) {
                                FoxBaseSPUtils.getInstance().setString("tuia_sdk_app_oaid", FoxBaseOAUtils.oaid);
                            }
                        }

                        // Releases the waiting getOAID whether or not an id was obtained, and an
                        // error releases it as well.
                        FoxBaseOAUtils.countDownLatch.countDown();
                    }
                } catch (Exception e) {
                    FoxBaseOAUtils.countDownLatch.countDown();
                }

                return null;
            }
        }
    }
}
