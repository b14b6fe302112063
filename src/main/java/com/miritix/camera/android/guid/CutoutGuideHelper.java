/*
 * Shows a dialog holding the guide card that back cannot close, and steps it through its pages.
 * setStep gives the card a page and a click listener. show opens the dialog and starts the page
 * animation.
 */
package com.miritix.camera.android.guid;

import android.app.Activity;
import android.app.Dialog;

import com.funshoot.camera.R;

/**
 * 抠图引导：在对话框中按步骤显示GuidCutouDemoCardView，跳过或最后一步确认时关闭
 */
public class CutoutGuideHelper {

    public interface OnGuideClickListener {
        void onGuideClick(int viewId, int position);
    }

    private static final int LAST_STEP = 3;
    private final Activity mActivity;
    private final Dialog mDialog;
    private final GuidCutouDemoCardView mCardView;

    public CutoutGuideHelper(Activity activity) {
        mActivity = activity;
        mCardView = new GuidCutouDemoCardView(activity);
        mDialog = new Dialog(activity, R.style.gigGuideTheme);
        mDialog.setContentView(mCardView);
        mDialog.setCancelable(false);
    }

    public void setStep(int step) {
        mCardView.cancelPageAnim();
        mCardView.setPagePosition(step, new OnGuideClickListener() {
            @Override
            public void onGuideClick(int viewId, int position) {
                // The right button moves on until LAST_STEP, so a click at position 2 shows step
                // 3; at 3, or on any other view, the animation stops and the dialog closes.
                if (viewId == R.id.right_tv && position < LAST_STEP) {
                    setStep(position + 1);
                    mCardView.startPageAnim();
                } else {
                    mCardView.cancelPageAnim();
                    mDialog.dismiss();
                }
            }
        });
    }

    public void show() {
        // Nothing is shown for a finishing activity, whose window can no longer host a dialog.
        if (!mActivity.isFinishing()) {
            mDialog.show();
            mCardView.startPageAnim();
        }
    }
}
