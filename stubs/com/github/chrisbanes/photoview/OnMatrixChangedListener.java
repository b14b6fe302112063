// Stand-in for PhotoView's (com.github.chrisbanes:PhotoView, not served) matrix listener: gets the displayed image rect.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
