/*
 * One page of a four-step cutout guide. The constructor inflates the card layout into this
 * RelativeLayout and wires both buttons, and setPagePosition then fills the card for a given step.
 * Each button click reports its own view id together with the stored pagePosition to the listener,
 * so the caller decides whether to skip, advance or close. The Lottie animation is loaded only by
 * setPagePosition, so startPageAnim and cancelPageAnim are meant to run after it.
 */
package com.miritix.camera.android.guid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.funshoot.camera.R;

public class GuidCutouDemoCardView extends RelativeLayout {

    public LottieAnimationView animationView;
    public TextView stepText;
    public TextView leftButton;
    public TextView rightButton;
    /**
     * Step index read by both click handlers; setPagePosition fills the views only for values 0 to
     * 3.
     */
    public int pagePosition = 0;
    /**
     * Four step indicators; for positions 0 to 3, setPagePosition enables the one matching the
     * step and disables the other three.
     */
    public final TextView pageOne;
    public final TextView pageTwo;
    public final TextView pageThree;
    public final TextView pageFour;
    /**
     * Null until setPagePosition runs, so clicks before then are dropped by the null checks.
     */
    public CutoutGuideHelper.OnGuideClickListener pageListener;

    public GuidCutouDemoCardView(Context context) {
        super(context);
        // 在构造函数中将Xml中定义的布局解析出来。
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.guid_cutout_demo_card_layout, this);
        animationView = (LottieAnimationView) view.findViewById(R.id.cover_iv);
        stepText = (TextView) view.findViewById(R.id.step_explain);
        leftButton = (TextView) view.findViewById(R.id.left_tv);
        rightButton = (TextView) view.findViewById(R.id.right_tv);
        pageOne = (TextView) view.findViewById(R.id.page_one);
        pageTwo = (TextView) view.findViewById(R.id.page_two);
        pageThree = (TextView) view.findViewById(R.id.page_three);
        pageFour = (TextView) view.findViewById(R.id.page_four);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageListener != null) {
                    // Sends the left button's id and the position current at click time, e.g.
                    // (R.id.left_tv, 1) for a tap on the second step.
                    pageListener.onGuideClick(R.id.left_tv, pagePosition);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageListener != null) {
                    // Same report for the right button, e.g. (R.id.right_tv, 3) when ok is tapped
                    // on the last step.
                    pageListener.onGuideClick(R.id.right_tv, pagePosition);
                }
            }
        });
    }

    public void startPageAnim() {
        animationView.playAnimation();
    }

    public void cancelPageAnim() {
        animationView.cancelAnimation();
    }

    /**
     * Stores the listener and position first so later clicks report the new step, then sets text,
     * animation and indicators. Any position outside 0 to 3 changes only the stored values and
     * leaves the views as they were.
     */
    public void setPagePosition(int position, CutoutGuideHelper.OnGuideClickListener listener) {
        pageListener = listener;
        pagePosition = position;
        if (pagePosition == 0) {
            stepText.setText(getResources().getString(R.string.str_guid_cutout_step_1));
            leftButton.setText(getResources().getString(R.string.skip));
            rightButton.setText(getResources().getString(R.string.next));
            animationView.setImageAssetsFolder("anim/imgs_pos");
            animationView.setAnimation("anim/guid_change_pos.json");
            animationView.useHardwareAcceleration();
            pageOne.setEnabled(true);
            pageTwo.setEnabled(false);
            pageThree.setEnabled(false);
            pageFour.setEnabled(false);
        } else if (pagePosition == 1) {
            stepText.setText(getResources().getString(R.string.str_guid_cutout_step_2));
            leftButton.setText(getResources().getString(R.string.skip));
            rightButton.setText(getResources().getString(R.string.next));
            animationView.setImageAssetsFolder("anim/imgs_scale");
            animationView.setAnimation("anim/guid_scale.json");
            animationView.useHardwareAcceleration();
            pageOne.setEnabled(false);
            pageTwo.setEnabled(true);
            pageThree.setEnabled(false);
            pageFour.setEnabled(false);
        } else if (pagePosition == 2) {
            stepText.setText(getResources().getString(R.string.str_guid_cutout_step_3));
            leftButton.setText(getResources().getString(R.string.skip));
            rightButton.setText(getResources().getString(R.string.next));
            animationView.setImageAssetsFolder("anim/imgs_rotate");
            animationView.setAnimation("anim/guid_rotate.json");
            animationView.useHardwareAcceleration();
            pageOne.setEnabled(false);
            pageTwo.setEnabled(false);
            pageThree.setEnabled(true);
            pageFour.setEnabled(false);
        } else if (pagePosition == 3) {
            stepText.setText(getResources().getString(R.string.str_guid_cutout_step_4));
            // On the last step the left label is blanked so no skip text shows, and the right
            // label reads ok instead of next.
            leftButton.setText("");
            rightButton.setText(getResources().getString(R.string.ok));
            animationView.setImageAssetsFolder("anim/imgs_change_bg");
            animationView.setAnimation("anim/guid_change_bg.json");
            animationView.useHardwareAcceleration();
            pageOne.setEnabled(false);
            pageTwo.setEnabled(false);
            pageThree.setEnabled(false);
            pageFour.setEnabled(true);
        }
    }
}
