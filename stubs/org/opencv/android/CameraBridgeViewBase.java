// Stand-in for OpenCV's Android camera view base: only its nested listener and frame types are used here.
package org.opencv.android;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase {

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }
}
