/*
 * Parses text to a long, falling back to 0.
 */
package com.bravavik.android.base.util;

public class NumberUtils {
    /**
     * 0 for a missing or malformed number.
     */
    public static long parseLong(String value) {
        try {
            // trim lets " 42 " parse as 42; a null value throws here and also yields 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
