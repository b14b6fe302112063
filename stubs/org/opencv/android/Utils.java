// Stand-in for OpenCV's Android Utils (org.opencv:opencv aar, JNI only on Android): the same pixel copy in Java over
// the org.openpnp opencv classes. bitmapToMat gives CV_8UC4 RGBA; matToBitmap takes CV_8UC1, CV_8UC3 (RGB) or CV_8UC4.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    /**
     * unPremultiplyAlpha is ignored in this stub, unlike OpenCV, which converts premultiplied
     * colours back to plain RGBA when it is true.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        if (bmp == null) throw new IllegalArgumentException("bmp == null");
        if (mat == null) throw new IllegalArgumentException("mat == null");
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (byte) (p >> 16);
            data[i * 4 + 1] = (byte) (p >> 8);
            data[i * 4 + 2] = (byte) p;
            data[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }

    /**
     * premultiplyAlpha is ignored in this stub, unlike OpenCV, which premultiplies the colours by
     * alpha when it is true.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        if (mat == null) throw new IllegalArgumentException("mat == null");
        if (bmp == null) throw new IllegalArgumentException("bmp == null");
        int w = mat.cols(), h = mat.rows(), type = mat.type();
        if (w != bmp.getWidth() || h != bmp.getHeight()) throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        int cn;
        if (type == CvType.CV_8UC1) cn = 1;
        else if (type == CvType.CV_8UC3) cn = 3;
        else if (type == CvType.CV_8UC4) cn = 4;
        else throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
        byte[] data = new byte[w * h * cn];
        Mat src = mat.isContinuous() ? mat : mat.clone();
        src.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r, g, b, a = 255;
            if (cn == 1) {
                r = g = b = data[i] & 0xff;
            } else {
                r = data[i * cn] & 0xff;
                g = data[i * cn + 1] & 0xff;
                b = data[i * cn + 2] & 0xff;
                if (cn == 4) a = data[i * cn + 3] & 0xff;
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
