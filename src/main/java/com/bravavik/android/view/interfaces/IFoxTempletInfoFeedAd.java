/*
 * getView gives the rendered view to add to a layout, and destroy releases it.
 */
package com.bravavik.android.view.interfaces;

import android.view.View;

/**
 * A feed ad rendered by the SDK from its template.
 */
public interface IFoxTempletInfoFeedAd {
    View getView();

    void destroy();
}
