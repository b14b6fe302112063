/*
 * Creates directories on demand, and can add an empty .nomedia file inside one.
 */
package com.miritix.camera.android.util;

import java.io.File;
import java.io.IOException;

public class DirectoryUtil {

    /**
     * The result of mkdirs is ignored, so the returned File may still not exist.
     */
    public static File getOrMakeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isDirExistsOrCreate(String path) {
        File dir = new File(path);
        // True if the path is already a directory or has just been created. False when, for
        // example, a plain file sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 创建目录并放入.nomedia，避免媒体库扫描其中的资源
     */
    public static void makeNomediaDirForPath(String path) {
        File dir = getOrMakeDir(path);
        File nomedia = new File(dir, ".nomedia");
        // A failure to create the marker file is only printed; the directory is still left in
        // place.
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
