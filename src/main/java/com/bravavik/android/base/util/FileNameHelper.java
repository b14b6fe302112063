/*
 * Maps a download url to a file name by hashing it, so the same url always names the same file.
 */
package com.bravavik.android.base.util;

public class FileNameHelper {
    /**
     * A stable file name for a download url: the md5 of the url.
     */
    public static String fromUrl(String url) {
        return StringUtils.md5(url);
    }
}
