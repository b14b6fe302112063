/*
 * Builds the local patch directory path and uploads hotfix status events through EventLogger. Each
 * event carries a patch version (the one stored under "local_patch_version", or one the caller
 * passes), a status string, an operateType of "3", a track id and the remote version held in
 * FoxSdkPatch.patchVersion. Every method first offers its call to PatchProxy with the shared
 * changeQuickRedirect. If a loaded patch supports the call, the patch's result is returned and the
 * body is skipped. Exceptions are caught inside each method, so logging never throws back to the
 * caller.
 */
package com.bravavik.android.hotfix.util;

import android.content.Context;

import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.base.util.EventLogger;
import com.bravavik.android.hotfix.FoxSdkPatch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.HashMap;

public class FoxCommonUtils {
    /**
     * Shared by every PatchProxy check in this class. While it holds no redirect, each check
     * reports unsupported and the normal method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getPatchLocalPath(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1775, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The result is "<filesDir>/foxes". If getFilesDir throws, the exception is reported and
        // the empty string is returned, so callers must handle an empty path.
        String path = "";
        try {
            path = context.getFilesDir() + File.separator + "foxes";
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The version comes from shared preferences and is empty if none is stored. The parameter
     * named patchVersion is sent under "status", not as the version.
     */
    public static void fixPatchLogUpload(int hotFixLogEventId, String patchVersion, String trackId) {
        if (PatchProxy.proxy(new Object[]{new Integer(hotFixLogEventId), patchVersion, trackId}, null, changeQuickRedirect, true, 1776, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            EventLogger logger = EventLogger.create(hotFixLogEventId);
            HashMap hashMap = new HashMap();
            hashMap.put("patch_version", FoxBaseSPUtils.getInstance().getString("local_patch_version", ""));
            hashMap.put("status", patchVersion);
            hashMap.put("operateType", "3");
            hashMap.put("track_id", trackId);
            hashMap.put("remote_version", FoxSdkPatch.patchVersion);
            logger.put(hashMap);
            logger.send((FoxBaseSdkDsmLogRspBean) null);
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the same event as the three-argument overload, except that "patch_version" is taken
     * from patchcode instead of shared preferences.
     */
    public static void fixPatchLogUpload(String patchcode, int hotFixLogEventId, String patchVersion, String trackId) {
        if (PatchProxy.proxy(new Object[]{patchcode, new Integer(hotFixLogEventId), patchVersion, trackId}, null, changeQuickRedirect, true, 1777, new Class[]{String.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            EventLogger logger = EventLogger.create(hotFixLogEventId);
            HashMap hashMap = new HashMap();
            hashMap.put("patch_version", patchcode);
            hashMap.put("status", patchVersion);
            hashMap.put("operateType", "3");
            hashMap.put("track_id", trackId);
            hashMap.put("remote_version", FoxSdkPatch.patchVersion);
            logger.put(hashMap);
            logger.send((FoxBaseSdkDsmLogRspBean) null);
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Only a status of 1 sends anything; any other status returns without logging. The remark
     * joins the stored local_patch_code (0 if unset), otherReMark and status, and version goes
     * under "status". For example, code 42 and remark "x" give "LocalPatchCode = 42 OtherReMark =
     * x patchEnable=1".
     */
    public static void fixAddPatchLogUpload(int hotFixLogEventId, String version, int status, String otherReMark, String trackId) {
        String remark;
        if (PatchProxy.proxy(new Object[]{new Integer(hotFixLogEventId), version, new Integer(status), otherReMark, trackId}, null, changeQuickRedirect, true, 1778, new Class[]{Integer.TYPE, String.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (status == 1) {
                try {
                    remark = String.format("LocalPatchCode = %d OtherReMark = %s patchEnable=%d", Long.valueOf(FoxBaseSPUtils.getInstance().getLong("local_patch_code", 0)), otherReMark, Integer.valueOf(status));
                } catch (Exception e) {
                    CrashReporter.report(e);
                    remark = "";
                }
                EventLogger logger = EventLogger.create(hotFixLogEventId);
                HashMap hashMap = new HashMap();
                hashMap.put("patch_version", FoxBaseSPUtils.getInstance().getString("local_patch_version", ""));
                hashMap.put("status", version);
                hashMap.put("operateType", "3");
                hashMap.put("remark", remark);
                hashMap.put("track_id", trackId);
                hashMap.put("remote_version", FoxSdkPatch.patchVersion);
                logger.put(hashMap);
                logger.send((FoxBaseSdkDsmLogRspBean) null);
            }
        } catch (Exception e) {
            // Unlike the other methods, failures here are only printed and not passed to
            // CrashReporter.
            e.printStackTrace();
        }
    }
}
