/*
 * Wraps one SharedPreferences file, "tui_base" opened with mode 0 (private), behind a lazily
 * created process-wide singleton. getInstance builds the instance with double-checked locking and
 * opens the file through AppContext, after which typed getters and setters read and write values.
 * Reads return the caller's default for a missing key, but a fixed fallback (empty string, false
 * or 0) when the preferences are unavailable or throw. Writes go through apply and return this, so
 * calls can be chained. Exceptions from preference access are caught inside each method.
 */
package com.bravavik.android.base.util;

import android.content.SharedPreferences;

import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FoxBaseSPUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SharedPreferences mSp;
    /**
     * volatile is what lets the double-checked locking in getInstance publish the instance to
     * other threads.
     */
    private static volatile FoxBaseSPUtils mInstance;

    public static FoxBaseSPUtils getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1146, new Class[0], FoxBaseSPUtils.class);
        if (patchProxyResult.isSupported) {
            return (FoxBaseSPUtils)patchProxyResult.result;
        } else {
            try {
                if (mInstance == null) {
                    synchronized(FoxBaseSPUtils.class) {
                        if (mInstance == null) {
                            mInstance = new FoxBaseSPUtils();
                            // If AppContext or the file lookup throws, the error is printed and
                            // the instance stays created with mSp null; reads then return
                            // fallbacks and writes fail inside their own try.
                            mInstance.mSp = AppContext.getContext().getSharedPreferences("tui_base", 0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mInstance;
        }
    }

    public String getString(String key, String defaultValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 1147, new Class[]{String.class, String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String)patchProxyResult.result;
        } else {
            try {
                if (this.mSp != null) {
                    // A missing key gives defaultValue, while a null mSp or an exception gives an
                    // empty string, e.g. getString("k", "x") returns "" when the file was never
                    // opened.
                    return this.mSp.getString(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    public FoxBaseSPUtils setString(String key, String value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 1148, new Class[]{String.class, String.class}, FoxBaseSPUtils.class);
        if (patchProxyResult.isSupported) {
            return (FoxBaseSPUtils)patchProxyResult.result;
        } else {
            try {
                // With mSp null the exception is caught and printed, the write is dropped, and
                // this is still returned.
                SharedPreferences.Editor edit = this.mSp.edit();
                edit.putString(key, value);
                // apply updates the in-memory values now and writes to disk asynchronously, so a
                // following read on this instance already sees the value.
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1149, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (Boolean)patchProxyResult.result;
        } else {
            try {
                if (this.mSp != null) {
                    // A key stored with another type makes SharedPreferences throw
                    // ClassCastException, which is caught and yields false rather than the
                    // default.
                    return this.mSp.getBoolean(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    public FoxBaseSPUtils setBoolean(String key, boolean value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1150, new Class[]{String.class, Boolean.TYPE}, FoxBaseSPUtils.class);
        if (patchProxyResult.isSupported) {
            return (FoxBaseSPUtils)patchProxyResult.result;
        } else {
            try {
                SharedPreferences.Editor edit = this.mSp.edit();
                edit.putBoolean(key, value);
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }
    }

    public long getLong(String key, long defaultValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 1151, new Class[]{String.class, Long.TYPE}, Long.TYPE);
        if (patchProxyResult.isSupported) {
            return (Long)patchProxyResult.result;
        } else {
            try {
                if (this.mSp != null) {
                    return this.mSp.getLong(key, defaultValue);
                }
            } catch (Exception e) {
                // Unlike the string and boolean accessors, failures here are also sent to
                // CrashReporter before the 0 fallback is returned.
                CrashReporter.report(e);
                e.printStackTrace();
            }

            return 0L;
        }
    }

    public FoxBaseSPUtils setLong(String key, long value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 1152, new Class[]{String.class, Long.TYPE}, FoxBaseSPUtils.class);
        if (patchProxyResult.isSupported) {
            return (FoxBaseSPUtils)patchProxyResult.result;
        } else {
            try {
                SharedPreferences.Editor edit = this.mSp.edit();
                edit.putLong(key, value);
                edit.apply();
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }

            return this;
        }
    }

    public int getInt(String key, int defaultValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 1153, new Class[]{String.class, Integer.TYPE}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return (Integer)patchProxyResult.result;
        } else {
            try {
                if (this.mSp != null) {
                    // Returns defaultValue for a missing key, and 0 when the file is unavailable
                    // or the key holds a non-int value.
                    return this.mSp.getInt(key, defaultValue);
                }
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }

            return 0;
        }
    }

    public FoxBaseSPUtils setInt(String key, int value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 1154, new Class[]{String.class, Integer.TYPE}, FoxBaseSPUtils.class);
        if (patchProxyResult.isSupported) {
            return (FoxBaseSPUtils)patchProxyResult.result;
        } else {
            try {
                SharedPreferences.Editor edit = this.mSp.edit();
                edit.putInt(key, value);
                edit.apply();
            } catch (Exception e) {
                // Unlike setLong, a failure here is only printed and is not reported.
                e.printStackTrace();
            }

            return this;
        }
    }

    public boolean containsKey(String key) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1155, new Class[]{String.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (Boolean)patchProxyResult.result;
        } else {
            try {
                // The short-circuit avoids dereferencing a null mSp and returns false instead.
                return this.mSp != null && this.mSp.contains(key);
            } catch (Exception e) {
                CrashReporter.report(e);
                return false;
            }
        }
    }

    public void remove(String key) {
        if (!PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1156, new Class[]{String.class}, Void.TYPE).isSupported) {
            try {
                SharedPreferences.Editor edit = this.mSp.edit();
                // Removing an absent key changes nothing; a null mSp is caught and reported.
                edit.remove(key);
                edit.apply();
            } catch (Exception e) {
                CrashReporter.report(e);
            }

        }
    }
}
