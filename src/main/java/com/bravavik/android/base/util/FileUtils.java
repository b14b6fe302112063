/*
 * Null-tolerant file helpers that report success as a boolean.
 */
package com.bravavik.android.base.util;

import java.io.File;

public class FileUtils {
    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /**
     * Renames the file inside its own directory.
     */
    public static boolean rename(File file, String newName) {
        // False for a null or missing file; the new name is resolved against the parent directory,
        // so the file stays where it is.
        return file != null && file.exists() && file.renameTo(new File(file.getParentFile(), newName));
    }
}
