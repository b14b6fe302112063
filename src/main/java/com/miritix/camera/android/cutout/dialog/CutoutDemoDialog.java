/*
 * A full-screen walkthrough dialog with four pages. Four CutouDemoCardView pages are built once,
 * each given its index and the shared mOnClickBtnListener. A ViewPager shows them through an
 * adapter that attaches and detaches these cached views. A card reports button presses with the
 * button id and its page index: left skips by dismissing, right moves on one page, and on the last
 * page (index 3) right dismisses instead. Skip and next presses are logged as analytics events.
 */
package com.miritix.camera.android.cutout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.cutout.widget.CutouDemoCardView;

import java.util.ArrayList;
import java.util.List;

public class CutoutDemoDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    private ViewPager viewPager;
    /**
     * Holds the pages in index order; the adapter reads from it by position, so its size must
     * match getCount, which is 4.
     */
    private List<CutouDemoCardView> mViewList = new ArrayList();

    OnClickBtnListener mOnClickBtnListener = new OnClickBtnListener() {
        @Override
        public void onClick(int viewId, int position) {

            if (viewId == R.id.left_tv) {
                dismiss();
                TcAgents.setEvent(mContext, "CutoutSkipCli");
            } else if (viewId == R.id.right_tv) {
                // Index 3 is the last of the four pages built in initView, so pressing next there
                // closes the dialog instead of advancing.
                if (position != 3) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position + 1);
                        TcAgents.setEvent(mContext, "CutoutNextCli");
                    }
                } else {
                    dismiss();
                }
            }
        }
    };

    public CutoutDemoDialog(Context context) {
        super(context, R.style.tipsTheme);
        this.mContext = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cutout_demo_dialog, null);
        setContentView(rootView);
        // setCancelable is not called, so the dialog keeps the default and the back key still
        // closes it; only outside taps are ignored.
        setCanceledOnTouchOutside(false);
        initView(rootView);
        // Stretches the window to match the parent in both directions and centres it, overriding
        // the size the theme gives.
        changeDialogStyle();
    }

    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    private void initView(View rootView) {
        viewPager = rootView.findViewById(R.id.viewpager);

        for (int i = 0; i < 4; i++) {
            CutouDemoCardView cutouDemoCardView = new CutouDemoCardView(mContext);
            cutouDemoCardView.setPagePosition(i, mOnClickBtnListener);
            mViewList.add(cutouDemoCardView);
        }

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
    }

    private void changeDialogStyle() {
        Window window = getWindow();

        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();

            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnClickBtnListener {
        void onClick(int id, int position);
    }

    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page view is also the key object, so isViewFromObject compares by identity and
            // destroyItem removes the object directly; views are kept in mViewList, not rebuilt,
            // when a page is destroyed.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((CutouDemoCardView) object);
        }
    }
}
