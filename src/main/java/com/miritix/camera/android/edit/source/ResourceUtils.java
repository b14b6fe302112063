/*
 * Loads the Resources of a sticker package file that is not installed, returning null when no file
 * exists at the given path so callers can treat a missing package as absent.
 */
package com.miritix.camera.android.edit.source;

import android.content.res.Resources;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;

import java.io.File;

public class ResourceUtils {

    public static Resources getUnInstallApkResource(String path) {
        File file = new File(path);
        if (file.exists()) {
            // 本地
            return FilterPluginHelper.getUninstallAPKInfo(
                    CameraApp.getApplication(), path);
        }
        return null;
    }
}
