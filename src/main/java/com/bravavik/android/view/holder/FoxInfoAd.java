/*
 * Exposes an ad as a non-null View to be added to a layout.
 */
package com.bravavik.android.view.holder;

import android.support.annotation.NonNull;
import android.view.View;

public interface FoxInfoAd {
    @NonNull
    View getView();
}
