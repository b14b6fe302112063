/*
 * Flags a URL as invalid if StringUtils.isEmpty holds for it or it starts with neither "http:" nor
 * "https:" (case-sensitive).
 */
package com.bravavik.android.view.util;

import com.bravavik.android.base.util.StringUtils;

public class UrlUtils {
    public static boolean isInvalidUrl(String url) {
        return StringUtils.isEmpty(url) || !(url.startsWith("http:") || url.startsWith("https:"));
    }
}
