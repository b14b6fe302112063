/*
 * Raw data of one ad: report, activity and image urls, title and description texts and a spec
 * type. registerViewForInteraction takes the container, the click views and a listener that
 * receives the clicked View together with this ad.
 */
package com.bravavik.android.view.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IFoxBaseAd {

    String getReportClickUrl();

    String getReportExposureUrl();

    String getActivityUrl();

    String getImageUrl();

    List<String> getImageUrlList();

    String getExtTitle();

    String getExtDesc();

    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, ViewForInteractionListener listener);

    int getSpecType();

    interface ViewForInteractionListener {
        void onClick(View View, IFoxBaseAd ad);
    }

    void destroy();
}
