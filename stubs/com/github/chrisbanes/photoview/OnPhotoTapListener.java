// Stand-in for PhotoView's (com.github.chrisbanes:PhotoView, not served) tap listener: x and y are the tap's place
// in the displayed image as fractions of its width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
