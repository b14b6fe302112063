/*
 * Runs the default screen of the photo editor, which has no content or operation view of its own
 * and shows the base and GPU image views along with the exit, save and compare buttons and the
 * outside function list. Its one extra view is a floating panel, anchored bottom-right, that plays
 * a circle-cropped animated GIF chosen at random. The panel slides right to collapse and back to
 * expand, and PreferenceConfig stores which state it is in. onCreateOtherView must run before
 * onActivate and onClick can act on the panel. Back presses and compare touches go to the
 * delegate, which is cast to PhotoEditActivity.
 */
package com.miritix.camera.android.edit.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.ABTest;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.gallery.view.CropCircleTransformation;
import com.miritix.camera.android.gallery.view.RoundImageView;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.util.RandomResUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class HomeController extends EditBaseController<View, View, View> implements View.OnClickListener {

    /**
     * Stays null until onCreateOtherView inflates it, which is why onActivate checks it for null
     * and onClick relies on it existing.
     */
    private View mOtherView;
    /**
     * Holds the GIF resource that RandomResUtils picked when the panel was built, and onClick uses
     * it to decide where a tap on the panel leads; it is 0 until then.
     */
    private int resId;

    @Override
    public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // The compare button is enabled only once the source image carries an effect.
        setCompareEnable(mSource.hasEffect());
        if (mOtherView != null) {
            // A false preference means collapsed, so the panel is shifted right by
            // edit_wallpaper_image_anim_width; true puts it back at translation 0.
            if (!PreferenceConfig.getEditWallapperSpand()) {
                float width =
                    getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
                mOtherView.setTranslationX(width);
            } else {
                mOtherView.setTranslationX(0);
            }
        }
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
        return null;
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
    public boolean showBaseImageView() {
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

    @Override public boolean showCompareButton() {
        return true;
    }

    @Override
    public boolean showOutSideFunctionList() {
        return true;
    }

    @Override public float getOperationContainerHeight() {
        return 0;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean onBackPressed() {
        // With no effect applied there is nothing to lose, so the base class handles back;
        // otherwise the exit dialog is shown and the press counts as consumed.
        if (mSource.hasEffect()) {
            PhotoEditDelegate editDelegate = getEditDelegate();
            if (editDelegate != null) {
                // The delegate is cast to PhotoEditActivity, so it must be one, or this cast
                // throws.
                PhotoEditActivity photoEditActivity = (PhotoEditActivity) editDelegate;
                photoEditActivity.showExitDialog();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onTouchCompare(boolean isTouch) {
        PhotoEditDelegate editDelegate = getEditDelegate();
        if (editDelegate != null) {
            PhotoEditActivity photoEditActivity = (PhotoEditActivity) editDelegate;
            if (isTouch) {
                // While the finger is down the activity shows the untouched original, and on
                // release it switches back to the current edited bitmap.
                photoEditActivity.changeCompareBitmap(mSource.getOriginalSource());
            } else {
                photoEditActivity.changeCompareBitmap(mSource.getCurrentSource());
            }
        }
        super.onTouchCompare(isTouch);
    }

    @Override
    public View onCreateOtherView() {
        mOtherView = LayoutInflater.from(getContext()).inflate(R.layout.edit_wallpaper_layout, null);
        mOtherView.findViewById(R.id.rl_flow).setOnClickListener(this);
        mOtherView.findViewById(R.id.edit_wallpaper_close).setOnClickListener(this);
        RoundImageView iv = (RoundImageView) mOtherView.findViewById(R.id.iv_gif);
        // The preference is set to expanded whenever the panel is built, so a new panel always
        // starts at translation 0 and onActivate keeps it there until the close button is tapped.
        PreferenceConfig.setEditWallapperSpand(true);
        RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transform(new CropCircleTransformation());

        // The picked resource is saved in the field as well as loaded, because the click handler
        // later compares it against gif_art.
        resId = RandomResUtils.getResId();
        Glide.with(CameraApp.getApplication()).asGif().load(resId).apply(options).into(iv);

        // The show event reports "1" when the art GIF was picked and "0" for any other resource,
        // and it is sent to both TcAgents and AppsFlyers.
        if (resId == R.mipmap.gif_art) {
            TcAgents.setEvent(getContext(), "EditAdIconShow", "1");
            AppsFlyers.trackEvent(getContext(), "EditAdIconShow", "1");
        } else {
            TcAgents.setEvent(getContext(), "EditAdIconShow", "0");
            AppsFlyers.trackEvent(getContext(), "EditAdIconShow", "0");
        }


        float height =
            getContext().getResources().getDimension(R.dimen.edit_wallpaper_height);
        float width =
            getContext().getResources().getDimension(R.dimen.edit_wallpaper_width);
        RelativeLayout.LayoutParams lp =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The bottom margin lifts the panel above the operation and bottom containers. Here
        // getOperationContainerHeight returns 0, so the margin is the bottom container height plus
        // edit_wallpaper_bottommargin, rounded to whole pixels.
        lp.setMargins(0, 0, 0, Math.round(getOperationContainerHeight()+getBottomContainerHeight()+getContext().getResources().getDimension(R.dimen.edit_wallpaper_bottommargin)));
        lp.width = (int)width;
        lp.height = (int)height;
        mOtherView.setLayoutParams(lp);
        return mOtherView;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_flow:
                // The first tap on a collapsed panel only slides it back in over 300 ms. Only a
                // tap while it is expanded opens a screen.
                if (!PreferenceConfig.getEditWallapperSpand()) {
                    mOtherView.animate().translationX(0).setDuration(300).start();
                    PreferenceConfig.setEditWallapperSpand(true);
                } else {
                    // For the art GIF, the ABTest flag chooses between opening the gallery for a
                    // result and starting HomeActivity with a "fuction_id" extra. Both branches
                    // log the click with "1".
                    if (resId == R.mipmap.gif_art) {
                        if (ABTest.getInstance().isArtFilterTest1()) {
                            GalleryActivity.startGalleryForResultActivity(getContext(), 36, 10002);
                            TcAgents.setEvent(getContext(), "HomeArtFilterclick");
                        } else {
                            Intent intent = new Intent(getContext(), HomeActivity.class);
                            intent.putExtra("fuction_id", 39);
                            getContext().startActivity(intent);
                        }
                        TcAgents.setEvent(getContext(), "EditAdIconCli", "1");
                        AppsFlyers.trackEvent(getContext(), "EditAdIconCli", "1");

                    } else {
                        // Any other GIF logs the click with "0" and always opens the gallery for a
                        // result with function id 35.
                        TcAgents.setEvent(getContext(), "EditAdIconCli", "0");
                        AppsFlyers.trackEvent(getContext(), "EditAdIconCli", "0");
                        GalleryActivity.startGalleryForResultActivity(getContext(), 35, 10002);
                    }
                }
            	break;
            case R.id.edit_wallpaper_close:
                float width =
                    getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
                // Closing slides the panel right by the same animation width that onActivate uses,
                // and stores the collapsed state so it stays collapsed on the next activation.
                mOtherView.animate().translationX(width).setDuration(300).start();
                PreferenceConfig.setEditWallapperSpand(false);
                break;
        }

    }
}
