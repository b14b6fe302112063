// Stand-in for caffe-android-lib's CaffeMobile (a JNI wrapper of the Caffe runtime, not served and not loadable on
// this host). There is no network to run here, so the hair segmentation finds no hair: runSegment leaves every mask
// value at 0 and the caller's own no-mask path (manual brush) is what remains.
package com.sh1r0.caffe_android_lib;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class CaffeMobile {

    private String mModelPath;

    public CaffeMobile() {
    }

    public void initHairSegment(String modelPath) throws FileNotFoundException {
        if (!new File(modelPath).exists()) {
            throw new FileNotFoundException(modelPath);
        }
        mModelPath = modelPath;
    }

    /**
     * Writes the hair probability of each cell of the output grid into outMask: 0 everywhere.
     */
    public void runSegment(int[] pixels, int width, int height, float[] outMask) {
        if (mModelPath == null) {
            throw new IllegalStateException("initHairSegment was not called");
        }
        Arrays.fill(outMask, 0f);
    }

    public void release() {
        mModelPath = null;
    }
}
