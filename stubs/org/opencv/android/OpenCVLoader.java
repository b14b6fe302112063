// Stand-in for OpenCV's Android loader: loads the org.openpnp opencv native for this host instead of opencv_java.
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
