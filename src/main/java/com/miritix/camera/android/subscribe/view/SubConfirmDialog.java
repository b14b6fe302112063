/*
 * Full-screen, non-cancelable confirmation dialog for a subscription offer. A caller registers an
 * OnFreeTrialClickListener, then calls setUI, which stores the day count, price and type before
 * calling show(); the first show runs onCreate, which inflates the layout and fills the free-trial
 * and renewal texts from those stored values. The free-trial button and the back press report to
 * the listener and dismiss, while the close image only dismisses. The dialog's appearance and
 * free-trial clicks are logged to two analytics services, tagged with the type.
 */
package com.miritix.camera.android.subscribe.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.util.ButtonUtils;

public class SubConfirmDialog extends Dialog implements View.OnClickListener {

    private AcromMediumTextView mTvFree;
    private TextView mDayFreeTrialTv;
    private TextView mTvBton;
    private TextView mTopTitle;
    private View mCloseIv;
    private int mDay;
    private String mPrice;
    private int mType;

    public void setUI(int day, String price, int type) {
        setUI(day, price, type, false);
    }

    /**
     * Fields must be assigned before show(), because onCreate reads mDay, mPrice and mType; the
     * views stay null until show() has created them, so the title and close-button changes have to
     * follow it. On a later call onCreate does not run again, so only this branch changes the
     * shown text.
     */
    public void setUI(int day, String price, int type, boolean isPhotoCompleteIn) {
        this.mDay = day;
        this.mPrice = price;
        this.mType = type;

        show();

        if (isPhotoCompleteIn) {
            //更新价格
            refleshPrice(price);

            //设置抬头
            if (mTopTitle != null) {
                mTopTitle.setText(R.string.onetimeoffer);
            }

            //显示关闭按钮
            if (mCloseIv != null) {
                mCloseIv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Replaces the bottom text with the one-time-offer wording around the raw price, overwriting
     * the renewal text that onCreate set; does nothing before the views exist.
     */
    public void refleshPrice(String price) {
        if (mTvBton != null) {
            mTvBton.setText(CameraApp.getApplication().getString(
                    R.string.sub_confim_dialog_bottom_content, price));
        }
    }

    public SubConfirmDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public SubConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sub_confirm);
        setCancelable(false);

        Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mTvFree = (AcromMediumTextView) findViewById(R.id.free_trial_tv);
        mDayFreeTrialTv = (TextView) findViewById(R.id.day_to_free_trial);
        mTvBton = (TextView) findViewById(R.id.tv_bottom);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mCloseIv=findViewById(R.id.close_img);
        mCloseIv.setOnClickListener(this);
        mTvFree.setOnClickListener(this);

        CameraApp.getApplication().getResources().getString(
                R.string.sub_detail_two_center);
        setFreeText(mDay);

        // 年价按 1/12 折算为月价
        String preMonthPrice = SubscribeUtils.getMountPrice(mPrice,
                0.083333336F);
        // The bottom text shows the monthly equivalent of mPrice, as formatted by
        // SubscribeUtils.getMountPrice.
        mTvBton
                .setText(CameraApp.getApplication().getString(R.string.automatic_annual_renewal,
                        preMonthPrice));
        TcAgents.setEvent(getContext(), "SecConfirmPageShow", "" + mType);
        AppsFlyers.trackEvent(getContext(), "SecConfirmPageShow", "" + mType);
    }

    @Override
    public void onBackPressed() {
        // Back press still closes the dialog despite setCancelable(false), because this override
        // dismisses directly, and unlike the close image it tells the listener first.
        if(null !=onFreeTrialClickListener){
            onFreeTrialClickListener.onDismissSubDiaolg();
        }
        dismiss();
    }

    private void setFreeText(int day) {
        String free = CameraApp.getApplication().getResources()
                .getString(R.string.sub_continue_text, day);
        if (mTvFree != null) {
            mTvFree.setText(free);
            mDayFreeTrialTv.setText(free);
        }
    }

    @Override
    public void onClick(View view) {
        // Drops a click that ButtonUtils treats as a rapid repeat on the same view id, so the
        // listener and the events fire once.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            return;
        }

        switch (view.getId()) {

            case R.id.free_trial_tv:
                if (onFreeTrialClickListener != null) {
                    onFreeTrialClickListener.onFreeTrial();
                }
                TcAgents.setEvent(getContext(), "SecConfirmPageSubscribeBottomCli", "" + mType);
                AppsFlyers.trackEvent(getContext(), "SecConfirmPageSubscribeBottomCli",
                        "" + mType);
                dismiss();
                break;

            case R.id.close_img:
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnFreeTrialClickListener(OnFreeTrialClickListener onFreeTrialClickListener) {
        this.onFreeTrialClickListener = onFreeTrialClickListener;
    }

    /**
     * Null until setOnFreeTrialClickListener is called; every use checks for null.
     */
    OnFreeTrialClickListener onFreeTrialClickListener;

    public interface OnFreeTrialClickListener {
        void onFreeTrial();
        void onDismissSubDiaolg();
    }

}
