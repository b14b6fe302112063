/*
 * Runs two background jobs for the hair feature, both on the app's own AsyncTask. detectHair runs
 * the Caffe hair segmentation, which fills a fixed 480 by 480 score map. It turns that map into a
 * red mask whose alpha is the score and scales the mask back to the source size.
 * getHairFilterRendererBitmap runs a gray-light filter followed by a soft-light colour blend over
 * the whole source through ImageGLController.
 */
package com.miritix.camera.android.TimeMachine.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.miritix.camera.android.edit.beauty.hair.HairController;
import com.miritix.camera.android.edit.beauty.hair.utils.HairHelper;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageGrayLightFilter;
import com.miritix.camera.android.filter.core.GPUImageSoftLightColorBlendFilter;
import com.miritix.camera.android.filter.image.ImageGLController;
import com.miritix.camera.android.util.AsyncTask;
import com.sh1r0.caffe_android_lib.CaffeMobile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 时光机的头发处理：自动检测头发区域，以及生成染色后的头发图
 */
public class TimeMachintUtil {
    /**
     * The side length of the segmentation output; the mask array and the intermediate bitmap use
     * it whatever the source size.
     */
    private static final int HAIR_SEGMENT_OUTPUT_SIZE = 480;

    /**
     * 后台分割头发，回调在主线程；分割失败时回调全透明的mask
     */
    public static void detectHair(final Bitmap src, final WeakReference<HairDetectListener> listener) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The array stays all zeros if the native call fails before writing to it, and all
                // zeros become the transparent mask.
                float[] mask = new float[HAIR_SEGMENT_OUTPUT_SIZE * HAIR_SEGMENT_OUTPUT_SIZE];
                boolean success = true;
                try {
                    CaffeMobile hairSegmentation = new CaffeMobile();
                    // The model files are copied to storage before initHairSegment reads them from
                    // HairController.HAIR_SD_DATA.
                    HairHelper.copyResource2Sd();
                    hairSegmentation.initHairSegment(HairController.HAIR_SD_DATA);
                    int[] pixels = new int[src.getWidth() * src.getHeight()];
                    src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                    hairSegmentation.runSegment(pixels, src.getWidth(), src.getHeight(), mask);
                    hairSegmentation.release();
                } catch (Throwable e) {
                    success = false;
                }
                int[] maskPixels = new int[mask.length];
                for (int i = 0; i < mask.length; i++) {
                    // Example: a score of 0.5 gives alpha (int)127.5 = 127, so the pixel is
                    // argb(127, 255, 0, 0); a score of 0 gives a fully transparent pixel.
                    int alpha = success ? (int) (mask[i] * 255) : 0;
                    maskPixels[i] = alpha > 0 ? Color.argb(alpha, 255, 0, 0) : Color.TRANSPARENT;
                }
                Matrix matrix = new Matrix();
                // Example: a 960 by 720 source scales the 480 by 480 mask by 2.0 and 1.5, giving a
                // filtered 960 by 720 mask.
                matrix.postScale(src.getWidth() / (float) HAIR_SEGMENT_OUTPUT_SIZE, src.getHeight() / (float) HAIR_SEGMENT_OUTPUT_SIZE);
                Bitmap temp = Bitmap.createBitmap(maskPixels, HAIR_SEGMENT_OUTPUT_SIZE, HAIR_SEGMENT_OUTPUT_SIZE, Bitmap.Config.ARGB_8888);
                return Bitmap.createBitmap(temp, 0, 0, HAIR_SEGMENT_OUTPUT_SIZE, HAIR_SEGMENT_OUTPUT_SIZE, matrix, true);
            }

            @Override
            protected void onPostExecute(Bitmap mask) {
                // The weak reference does not keep the listener alive; if it is null or already
                // collected, the result is dropped.
                HairDetectListener l = listener == null ? null : listener.get();
                if (l != null) {
                    l.hairCallBack(mask);
                }
            }
        }.execute();
    }

    /**
     * 后台把整张图按color染色（灰度提亮+柔光混色），结果从listener返回
     */
    public static void getHairFilterRendererBitmap(final Bitmap src, final ImageGLController.ResponseListener listener, int color) {
        // Channels are normalized to the range 0 to 1 in r, g, b, a order; for example, 0xFF804020
        // gives about 0.502, 0.251, 0.125 and 1.0.
        final float[] colors = new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                GPUImageFilterGroup group = new GPUImageFilterGroup();
                // The filters are added in this order: gray-light first, then the colour blend.
                group.addFilter(new GPUImageGrayLightFilter());
                group.addFilter(new GPUImageSoftLightColorBlendFilter(colors));
                List<GPUImageFilter> filters = new ArrayList<>();
                filters.add(group);
                ImageGLController.getBitmapForMultipleFilters(src, filters, listener);
                // The task itself returns nothing; the result reaches the caller only through
                // listener.
                return null;
            }
        }.execute();
    }
}
