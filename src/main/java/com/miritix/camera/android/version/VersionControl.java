/*
 * Fixed version number and name, with the number also available as a string.
 */
package com.miritix.camera.android.version;

public class VersionControl {

    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0.0";


    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getStringVersionCode() {
        return String.valueOf(VERSION_CODE);
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
