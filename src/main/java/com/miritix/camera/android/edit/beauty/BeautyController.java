/*
 * Drives the beauty edit screen's bottom panel. On activation it fills a horizontal tab strip
 * whose taps open the matching beauty sub-function, and it places a floating promo entry according
 * to a saved expanded or collapsed preference. onCreateOtherView builds that entry, picks a random
 * animated icon and logs which one is shown. onClick then expands it on the first tap, launches a
 * target screen on a later tap, or collapses it from its close button. Every expand and collapse
 * is saved so the next activation restores it.
 */
package com.miritix.camera.android.edit.beauty;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.ABTest;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.FunctionFactory;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.base.SecondTabAdapter;
import com.miritix.camera.android.edit.base.SecondTabItemDecoration;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.gallery.view.CropCircleTransformation;
import com.miritix.camera.android.gallery.view.RoundImageView;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.RandomResUtils;
import com.miritix.camera.android.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Has no content view and no confirm or cancel logic of its own; back always returns to the parent
 * function.
 */
public class BeautyController extends EditBaseController<View, View, View> implements View.OnClickListener {

    /**
     * Created only on a reset activation and reused afterwards.
     */
    private RecyclerView mBodyclerView;

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean reset) {
        // Only a reset activation builds the layout manager, decoration and adapter; otherwise the
        // existing strip is kept, so decorations do not stack up.
        if (reset) {
            mBodyclerView = (RecyclerView) mOperationView.findViewById(R.id.beauty_recyclerview);
            mBodyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Spaces five 50dp icons evenly. Example: 1080px screen and 150px icons gives (1080 -
            // 750) / 5 = 66, and half of that on each side makes every cell 216px wide, which
            // fills the width.
            int distanct = (ScreenUtil.SCREEN_WIDTH - DimensUtil.dip2px(getContext(), 50) * 5) / 5;
            mBodyclerView.addItemDecoration(new SecondTabItemDecoration(distanct / 2, distanct / 2, distanct / 2));
            mBodyclerView.setAdapter(new SecondTabAdapter(getContext(), FunctionFactory.geBeautyTabBean(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter tags each cell with its TabBean, so the tapped view identifies
                    // the function to open.
                    FunctionFactory.TabBean tabBean = (FunctionFactory.TabBean) view.getTag();
                    //开子页面
                    navigationToFunction(tabBean.getFunctionId(), false, true);
                }
            }));
        }
        // 按保存的展开状态摆放引流入口
        if (mOtherView != null) {
            // When the saved state is collapsed, the entry is shifted right by the animation width
            // with no animation, so it appears already hidden.
            if (!PreferenceConfig.getEditWallapperSpand()) {
                float mToHideDistans = getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
                mOtherView.setTranslationX(mToHideDistans);
            } else {
                mOtherView.setTranslationX(0);
            }
        }
        // Logged on every activation, including non-reset ones.
        TcAgents.setEvent(getContext(), "BeautyEditCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {

    }

    @Override
    public boolean onActivityIntent(Intent data) {
        return false;
    }

    @Override
    public View onCreateContentView() {
        // Returning null means this controller supplies no content view of its own.
        return null;
    }

    @Override
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.beauty_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimensionPixelSize(R.dimen.edit_adjust_tab_Height)));
        return view;
    }

    @Override
    public boolean onConfirm() {
        // Returns false for both confirm and cancel, since this screen only lists sub-functions
        // and applies nothing itself.
        return false;
    }

    @Override
    public boolean onCancel() {
        return false;
    }

    @Override
    public boolean showOutSideFunctionList() {
        return true;
    }

    @Override
    public boolean showGPUImageView() {
        return true;
    }

    @Override
    public boolean showExitButton() {
        return true;
    }

    @Override
    public boolean showSaveButton() {
        return true;
    }

    @Override
    public boolean showCompareButton() {
        return false;
    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_adjust_tab_Height);
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes back and moves to the parent function.
        navigationToParent();
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean onSave() {
        TcAgents.setEvent(getContext(), "BeautySucc");
        // Logs the success event before the base save runs.
        return super.onSave();
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_little_tab_list_Height);
    }

    /**
     * Set when the promo entry is built and read in onClick to decide where a tap leads, so
     * onCreateOtherView must run before any click.
     */
    private int resId;

    @Override
    public View onCreateOtherView() {
        mOtherView = LayoutInflater.from(getContext()).inflate(R.layout.edit_wallpaper_layout, null);
        //引流入口
        mOtherView.findViewById(R.id.rl_flow).setOnClickListener(this);
        mOtherView.findViewById(R.id.edit_wallpaper_close).setOnClickListener(this);
        RoundImageView iv = (RoundImageView) mOtherView.findViewById(R.id.iv_gif);
        // 默认展开
        PreferenceConfig.setEditWallapperSpand(true);
        RequestOptions mOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CropCircleTransformation());
        // The picked icon decides both the shown event value and the click target.
        resId = RandomResUtils.getResId();
        Glide.with(CameraApp.getApplication())
                .asGif()
                .load(resId)
                .apply(mOptions)
                .into(iv);
        // Logs "1" for the art icon and "0" for any other icon, to both analytics services.
        if(resId==R.mipmap.gif_art){
            TcAgents.setEvent(getContext(), "EditAdIconShow", "1");
            AppsFlyers.trackEvent(getContext(),"EditAdIconShow", "1");
        }else{
            TcAgents.setEvent(getContext(), "EditAdIconShow", "0");
            AppsFlyers.trackEvent(getContext(),"EditAdIconShow", "0");
        }

        float mHeight = getContext().getResources().getDimension(R.dimen.edit_wallpaper_height);
        float mWidth = getContext().getResources().getDimension(R.dimen.edit_wallpaper_width);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // The bottom margin sums the operation panel, the bottom tab list and an extra gap, so the
        // entry floats above both panels.
        mLayoutParams.setMargins(0, 0, 0, Math.round(getOperationContainerHeight() + getBottomContainerHeight() + getContext().getResources().getDimension(R.dimen.edit_wallpaper_bottommargin)));
        mLayoutParams.width = (int) mWidth;
        mLayoutParams.height = (int)mHeight;
        mOtherView.setLayoutParams(mLayoutParams);
        return mOtherView;
    }

    //引流入口点击事件处理
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.rl_flow:
                // A tap while collapsed only slides the entry back in and saves it as expanded;
                // navigation happens only on a tap while expanded.
                if (!PreferenceConfig.getEditWallapperSpand()) {
                    mOtherView.animate().translationX(0).setDuration(300).start();
                    PreferenceConfig.setEditWallapperSpand(true);
                } else {
                    if(resId==R.mipmap.gif_art){
                        // The A/B flag picks between opening the gallery and opening the home
                        // screen with a function id.
                        if (ABTest.getInstance().isArtFilterTest1()) {
                            GalleryActivity.startGalleryForResultActivity(getContext(), 36, 10002);
                            //统计跳转到聚合添加
                            TcAgents.setEvent(getContext(), "HomeArtFilterclick");
                        }else{
                            Intent intent = new Intent(getContext(), HomeActivity.class);
                            // The key literal equals ResIntentUtil.EXTRA_FUNCTION_ID.
                            intent.putExtra("fuction_id", 39);
                            getContext().startActivity(intent);
                        }
                        TcAgents.setEvent(getContext(),"EditAdIconCli", "1");
                        AppsFlyers.trackEvent(getContext(),"EditAdIconCli", "1");
                    }else{
                        TcAgents.setEvent(getContext(), "EditAdIconCli", "0");
                        AppsFlyers.trackEvent(getContext(),"EditAdIconCli", "0");
                        GalleryActivity.startGalleryForResultActivity(getContext(), 35, 10002);
                    }
                }
                break;
            case R.id.edit_wallpaper_close:
                // Slides the entry right by the same distance onActivate uses to place it
                // collapsed, then saves the collapsed state.
                float mToHideDistans = getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
                mOtherView.animate().translationX(mToHideDistans).setDuration(300).start();
                PreferenceConfig.setEditWallapperSpand(false);
                break;
            default:break;
        }

    }
}
