/*
 * Maps upper-case file extensions to numeric media types in one static table filled at class load.
 * Questions about a path are answered by looking up the text after its last dot. Video types form
 * the unbroken range 21 to 30, so isVideoFileType is a range test, while image types run from 31
 * to 36.
 */
package com.miritix.camera.android.image.source;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Media file types by file extension.
 */
public class MediaFile {

    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_M4V = 22;
    public static final int FILE_TYPE_3GPP = 23;
    public static final int FILE_TYPE_3GPP2 = 24;
    public static final int FILE_TYPE_WMV = 25;
    public static final int FILE_TYPE_ASF = 26;
    public static final int FILE_TYPE_MKV = 27;
    public static final int FILE_TYPE_MP2TS = 28;
    public static final int FILE_TYPE_AVI = 29;
    public static final int FILE_TYPE_WEBM = 30;
    /**
     * The bounds rely on every video constant lying between MP4 and WEBM; a new video type must
     * stay inside that range or move a bound.
     */
    private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
    private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_WEBM;

    public static final int FILE_TYPE_JPEG = 31;
    public static final int FILE_TYPE_GIF = 32;
    public static final int FILE_TYPE_PNG = 33;
    public static final int FILE_TYPE_BMP = 34;
    public static final int FILE_TYPE_WBMP = 35;
    public static final int FILE_TYPE_WEBP = 36;

    public static class MediaFileType {
        public final int fileType;

        MediaFileType(int fileType) {
            this.fileType = fileType;
        }
    }

    /**
     * Several extensions share one type, e.g. JPG and JPEG both map to FILE_TYPE_JPEG.
     */
    private static final HashMap<String, MediaFileType> sFileTypeMap = new HashMap<>();

    private static void addFileType(String extension, int fileType) {
        sFileTypeMap.put(extension, new MediaFileType(fileType));
    }

    static {
        addFileType("MP4", FILE_TYPE_MP4);
        addFileType("M4V", FILE_TYPE_M4V);
        addFileType("3GP", FILE_TYPE_3GPP);
        addFileType("3GPP", FILE_TYPE_3GPP);
        addFileType("3G2", FILE_TYPE_3GPP2);
        addFileType("3GPP2", FILE_TYPE_3GPP2);
        addFileType("MKV", FILE_TYPE_MKV);
        addFileType("WEBM", FILE_TYPE_WEBM);
        addFileType("TS", FILE_TYPE_MP2TS);
        addFileType("AVI", FILE_TYPE_AVI);
        addFileType("WMV", FILE_TYPE_WMV);
        addFileType("ASF", FILE_TYPE_ASF);

        addFileType("JPG", FILE_TYPE_JPEG);
        addFileType("JPEG", FILE_TYPE_JPEG);
        addFileType("GIF", FILE_TYPE_GIF);
        addFileType("PNG", FILE_TYPE_PNG);
        addFileType("BMP", FILE_TYPE_BMP);
        addFileType("WBMP", FILE_TYPE_WBMP);
        addFileType("WEBP", FILE_TYPE_WEBP);
    }

    public static boolean isVideoFileType(int fileType) {
        // e.g. FILE_TYPE_AVI (29) is a video, FILE_TYPE_JPEG (31) is not, and the 0 an unknown
        // path gets from PhotoType.getPhotoType is neither.
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }

    public static MediaFileType getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Only the text after the last dot counts: 'clip.final.mp4' yields MP4, while an empty
        // path, a name with no dot or an unknown extension gives null. A dot only in a folder
        // name, as in 'a.v2/file', gives the lookup 'V2/FILE', which misses too.
        int lastDot = path.lastIndexOf('.');
        if (lastDot < 0) {
            return null;
        }
        // Locale.ROOT keeps the upper-casing the same whatever the device language.
        return sFileTypeMap.get(path.substring(lastDot + 1).toUpperCase(Locale.ROOT));
    }

    private static boolean isFileType(String path, int fileType) {
        MediaFileType mediaFileType = getFileType(path);
        return mediaFileType != null && mediaFileType.fileType == fileType;
    }

    public static boolean isGifFileType(String path) {
        return isFileType(path, FILE_TYPE_GIF);
    }

    public static boolean isJPGFileType(String path) {
        return isFileType(path, FILE_TYPE_JPEG);
    }

    public static boolean isPNGFileType(String path) {
        return isFileType(path, FILE_TYPE_PNG);
    }
}
