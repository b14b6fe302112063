/*
 * Shows a FoxBaseDownloadDialog once the host activity exists and dismisses it when the fragment
 * is destroyed, so the dialog never outlives the page. Callers build it with newInstance and add
 * it with showDialog.
 */
package com.bravavik.android.view.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;

/**
 * Shows the download dialog for the app in the "data" argument (a FoxBaseNewDownloadBean) over
 * the landing page; the fragment ties the dialog to the page's lifecycle.
 */
public class DownloadDialogFragment extends Fragment {
    private FoxBaseDownloadDialog dialog;

    public static DownloadDialogFragment newInstance(Bundle bundle) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Removes any fragment already under the same tag and commits that removal at once, so at most
     * one download dialog fragment exists per tag. Both commits allow state loss, so they do not
     * throw after the activity has saved its state.
     */
    public void showDialog(FragmentManager manager, String tag) {
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            manager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bean comes from the arguments that newInstance set; without a "data" entry no dialog
        // is created.
        FoxBaseNewDownloadBean bean = (FoxBaseNewDownloadBean) getArguments().getSerializable("data");
        if (bean == null) {
            return;
        }
        dialog = new FoxBaseDownloadDialog(getActivity(), bean.getUrl(), FoxBaseConstants.ANDROID_APK_EVENT_APK_DOWN_SCENES_1, bean);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // The check covers the case where onActivityCreated returned early and never made a
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
