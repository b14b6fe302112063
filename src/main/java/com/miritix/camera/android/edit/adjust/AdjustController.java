/*
 * Drives the adjust tab of the photo editor: a horizontal list of sub-tools whose taps open the
 * matching function, plus a floating promo icon that slides in and out. onActivate builds the list
 * on the first activation, positions the promo view from a stored expanded flag and enables
 * compare. onCreateOtherView builds that promo view, picks a random animated icon and places it
 * above the operation and bottom containers. Tapping the icon either expands it or opens a gallery
 * or home flow, depending on which icon was picked and an ABTest flag. The close button slides it
 * away and stores the collapsed state.
 */
package com.miritix.camera.android.edit.adjust;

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
import com.miritix.camera.android.util.RandomResUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class AdjustController extends EditBaseController<View, View,View> implements View.OnClickListener{

    /**
     * Found and configured only on the first activation.
     */
    private RecyclerView mAdjustRecyclerView;
    /**
     * Icon resource picked in onCreateOtherView; onClick compares it with gif_art to decide where
     * a tap leads.
     */
    private int resId;

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // The layout manager, decoration and adapter are attached only on the first activation.
        // Calling addItemDecoration again would add its spacing a second time.
        if(isFirstIn){
            mAdjustRecyclerView = (RecyclerView) mOperationView.findViewById(R.id.adjust_recyclerview);
            mAdjustRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
            mAdjustRecyclerView.addItemDecoration(new SecondTabItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_start),
                    getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_end),
                    getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_center))
            );
            mAdjustRecyclerView.setAdapter(new SecondTabAdapter(getContext(), FunctionFactory.getAdjustTabBean(), new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Each item's tag carries its TabBean. Navigation happens before the event is
                    // logged, ids 7 to 16 each log their own click event, and any other id logs
                    // none.
                    FunctionFactory.TabBean tabBean = (FunctionFactory.TabBean)v.getTag();
                    navigationToFunction(tabBean.getFunctionId(),false,true);
                    if(tabBean.getFunctionId() == 7){
                        TcAgents.setEvent(getContext(),"CropCli");
                    } else if(tabBean.getFunctionId() == 8){
                        TcAgents.setEvent(getContext(),"RotateCli");
                    } else if(tabBean.getFunctionId() == 9){
                        TcAgents.setEvent(getContext(),"BrightnessCli");
                    } else if(tabBean.getFunctionId() == 10){
                        TcAgents.setEvent(getContext(),"ContrastCli");
                    } else if(tabBean.getFunctionId() == 11){
                        TcAgents.setEvent(getContext(),"VignetteCli");
                    } else if(tabBean.getFunctionId() == 12){
                        TcAgents.setEvent(getContext(),"BlurCli");
                    } else if(tabBean.getFunctionId() == 13){
                        TcAgents.setEvent(getContext(),"FadeCli");
                    } else if(tabBean.getFunctionId() == 14){
                        TcAgents.setEvent(getContext(),"TemperatureCli");
                    } else if(tabBean.getFunctionId() == 15){
                        TcAgents.setEvent(getContext(),"SaturationCli");
                    } else if(tabBean.getFunctionId() == 16){
                        TcAgents.setEvent(getContext(),"SharpenCli");
                    }

                }
            }));
        }
        // Restores the slide state: when collapsed, the icon is pushed right by the animation
        // width, and when expanded it sits at zero offset.
        if (mOtherView != null) {
            if (!PreferenceConfig.getEditWallapperSpand()) {
                float width = getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
                mOtherView.setTranslationX(width);
            } else {
                mOtherView.setTranslationX(0);
            }
        }
        setCompareEnable(true);


        // Logged on every activation, not only the first.
        TcAgents.setEvent(getContext(),"AdjustCli");
    }

    @Override
    public void onDeactivate(PhotoEditDelegate delegate) {

    }

    @Override
    public boolean onActivityIntent(Intent dataIntent) {
        return false;
    }

    @Override
    public View onCreateContentView() {
        return null;
    }

    @Override
    public View onCreateOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adjust_layout,null);
        // The height comes from the same dimension that getOperationContainerHeight returns, so
        // the inflated view and the reported height stay in step.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.edit_adjust_tab_Height)));
        return view;
    }

    @Override
    public boolean onConfirm() {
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
        return false;
    }

    @Override
    public boolean showBaseImageView() {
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

    /**
     * Back always moves to the parent tab and reports the press as consumed.
     */
    @Override
    public boolean onBackPressed() {
        navigationToParent();
        return true;
    }

    @Override
    public void destroy() {

    }

    /**
     * Logs the adjust success event, then defers to the base save and returns its result.
     */
    @Override
    public boolean onSave() {
        TcAgents.setEvent(getContext(),"AdjustSucc");
        return super.onSave();
    }
    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_little_tab_list_Height);
    }

    /**
     * Creates the promo icon view. It sets the expanded flag to true each time it runs, so a
     * freshly created icon starts expanded. The icon is a random animated GIF cropped to a circle
     * with its decoded resource cached on disk, and its show event reports 1 for gif_art and 0 for
     * any other icon.
     */
    @Override
    public View onCreateOtherView() {
        mOtherView = LayoutInflater.from(getContext()).inflate(R.layout.edit_wallpaper_layout, null);
        mOtherView.findViewById(R.id.rl_flow).setOnClickListener(this);
        mOtherView.findViewById(R.id.edit_wallpaper_close).setOnClickListener(this);

        RoundImageView iv = (RoundImageView) mOtherView.findViewById(R.id.iv_gif);

        PreferenceConfig.setEditWallapperSpand(true);

        RequestOptions options = new RequestOptions();
        options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(
                new CropCircleTransformation());
        resId = RandomResUtils.getResId();
        // Loading through the application context keeps the request from being tied to an
        // activity's lifecycle.
        Glide.with(CameraApp.getApplication()).asGif().load(resId).apply(options).into(iv);

        if (resId == R.mipmap.gif_art) {
            TcAgents.setEvent(getContext(), "EditAdIconShow", "1");
            AppsFlyers.trackEvent(getContext(), "EditAdIconShow", "1");
        }else{
            TcAgents.setEvent(getContext(), "EditAdIconShow", "0");
            AppsFlyers.trackEvent(getContext(), "EditAdIconShow", "0");
        }

        float height = getContext().getResources().getDimension(R.dimen.edit_wallpaper_height);
        float width = getContext().getResources().getDimension(R.dimen.edit_wallpaper_width);

        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The bottom margin is the operation height plus the bottom container height plus
        // edit_wallpaper_bottommargin, rounded; for example 120.4 + 56.0 + 8.0 px gives 184.
        imageLp.setMargins(0,0, 0, Math.round(getOperationContainerHeight() + getBottomContainerHeight() + getContext().getResources().getDimension(R.dimen.edit_wallpaper_bottommargin)));
        // The WRAP_CONTENT sizes are replaced with fixed dimensions, truncated to whole pixels.
        imageLp.width = (int) width;
        imageLp.height = (int) height;
        mOtherView.setLayoutParams(imageLp);


        return mOtherView;
    }

    /**
     * A tap on a collapsed icon only slides it in over 300 ms and stores the expanded flag; only a
     * tap on an expanded icon acts. For gif_art, the ABTest flag chooses between the gallery with
     * 36 and 10002 or HomeActivity with fuction_id 39, and any other icon opens the gallery with
     * 35 and 10002.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_flow) {
            if (!PreferenceConfig.getEditWallapperSpand()) {
                mOtherView.animate().translationX(0).setDuration(300).start();
                PreferenceConfig.setEditWallapperSpand(true);
            } else {
                if (resId == R.mipmap.gif_art) {
                    if (ABTest.getInstance().isArtFilterTest1()){
                        GalleryActivity.startGalleryForResultActivity(getContext(), 36, 10002);
                        TcAgents.setEvent(getContext(),"HomeArtFilterclick");
                    }else {
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        intent.putExtra("fuction_id", 39);
                        getContext().startActivity(intent);
                    }
                    TcAgents.setEvent(getContext(), "EditAdIconCli", "1");
                    AppsFlyers.trackEvent(getContext(), "EditAdIconCli", "1");
                }  else {
                    TcAgents.setEvent(getContext(), "EditAdIconCli", "0");
                    AppsFlyers.trackEvent(getContext(), "EditAdIconCli", "0");
                    GalleryActivity.startGalleryForResultActivity(getContext(), 35, 10002);
                }
            }
        } else if (id == R.id.edit_wallpaper_close) {
            // Close slides the icon right by the same offset onActivate uses for a collapsed icon,
            // then stores that state.
            float width = getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
            mOtherView.animate().translationX(width).setDuration(300).start();
            PreferenceConfig.setEditWallapperSpand(false);
        }
    }
}
