/*
 * Processor count read once when the class loads and kept as a constant.
 */
package com.miritix.camera.android.util;

public class CoreNumberUtils {
    public static final int CPU_CORE_NUMBER = Runtime.getRuntime().availableProcessors();
}
