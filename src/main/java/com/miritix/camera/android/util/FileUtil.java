/*
 * Static file helpers for creating, deleting, moving and unzipping. Most report failure through a
 * boolean return or a printed stack trace, not an exception; unzipSteam is the exception and
 * throws IOException. The delete and move helpers recurse through directories depth-first.
 */
package com.miritix.camera.android.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static boolean isExistsFile(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * With deleteOld false an existing file counts as success and is left untouched. Otherwise the
     * old file is deleted, missing parents are created, and the result is createNewFile's.
     */
    public static boolean createNewFile(String path, boolean deleteOld) {
        File file = new File(path);
        try {
            if (file.exists()) {
                if (!deleteOld) {
                    return true;
                }
                file.delete();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Deletes regular files only; a directory or a missing path returns false.
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录下的所有文件和子目录，保留目录本身
     */
    public static void deleteAllFileInDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied before its own delete, because File.delete fails on a
                // directory that still has entries.
                deleteAllFileInDirectory(file);
            }
            file.delete();
        }
    }

    /**
     * 只删除目录下的文件
     */
    public static void deleteFilesInFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 删除目录及其全部内容
     */
    public static void deleteFolder(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            deleteAllFileInDirectory(dir);
        }
        // Also runs when the path is a plain file, and then deletes that file.
        dir.delete();
    }

    public static boolean moveFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (dst.exists()) {
            dst.delete();
        }
        // A rename is tried first. When it fails, for example across storage volumes, the content
        // is copied and the source is deleted, and the result is that delete's.
        if (src.renameTo(dst)) {
            return true;
        }
        try {
            copyStream(new FileInputStream(src), new FileOutputStream(dst));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return src.delete();
    }

    /**
     * 把srcDir移动到dstDir下，srcDir里的内容直接放进dstDir
     */
    public static void moveDirectoryFile(String srcDir, String dstDir) {
        File[] files = new File(srcDir).listFiles();
        if (files != null) {
            new File(dstDir).mkdirs();
            for (File file : files) {
                String dst = dstDir + File.separator + file.getName();
                if (file.isDirectory()) {
                    moveDirectoryFile(file.getPath(), dst);
                } else {
                    moveFile(file.getPath(), dst);
                }
            }
        }
        // The source directory is deleted last. This succeeds only if every entry was moved out,
        // since delete fails on a directory that is not empty.
        new File(srcDir).delete();
    }

    public static boolean unzipFolder(String zipPath, String outDir) {
        try {
            unzipSteam(new FileInputStream(zipPath), outDir);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把zip流解压到outDir，流会被关闭
     */
    public static void unzipSteam(InputStream inputStream, String outDir) throws IOException {
        File out = new File(outDir);
        out.mkdirs();
        // Each entry's canonical path must equal the output directory or start with it plus a
        // separator, so an entry name such as "../x" that resolves outside outDir throws
        // IOException. The separator stops a sibling such as "outDir2" from passing the prefix
        // test.
        String outCanonical = out.getCanonicalPath();
        ZipInputStream zis = new ZipInputStream(inputStream);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(out, entry.getName());
                String fileCanonical = file.getCanonicalPath();
                if (!fileCanonical.equals(outCanonical) && !fileCanonical.startsWith(outCanonical + File.separator)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created first, because a zip can list a file before its
                    // directory, or list no directory entry at all.
                    file.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.close();
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Copies until end of stream and closes both streams in finally, even when a read or write
     * throws.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            is.close();
            os.close();
        }
    }
}
