/*
 * Shows a five-star rating prompt that must be answered through its buttons, since it cannot be
 * cancelled. Tapping the nth star lights stars one to n, switches the review button to its active
 * colours and stores n in starCount. The review button acts only after a star has been chosen.
 * Fewer than five stars opens a FeedbackDialog with that score, and five stars opens the market
 * page. Both paths mark the user as having rated. "No thanks" closes the dialog and, if the user
 * has not rated, records that choice in PreferenceConfig.
 */
package com.miritix.camera.android.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.ui.SelectorImageView;
import com.miritix.camera.android.util.MarketUtil;
import com.miritix.camera.faceunity.utils.MiscUtil;

import pl.droidsonroids.gif.GifImageView;

public class GuideGradeDialog extends Dialog implements android.view.View.OnClickListener{

    /**
     * 0 means no star chosen yet; otherwise it holds 1 to 5, set by the star handlers.
     */
    int starCount = 0;
    private AcromMediumTextView noThanks;
    private AcromMediumTextView reviewText;

    private GifImageView gifImageView;

    private SelectorImageView starOne;
    private SelectorImageView starTwo;
    private SelectorImageView starThree;
    private SelectorImageView starFour;
    private SelectorImageView starFive;
    private Activity activity;

    public GuideGradeDialog(@NonNull Context context) {
        super(context, R.style.gigGuideTheme);
        // Throws ClassCastException unless the context is an Activity.
        this.activity = (Activity) context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.guide_grade_layout, null);
        setContentView(view);
        // Back and outside taps are both disabled, so the dialog closes only through the review or
        // no-thanks buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(view);
    }

    private void initView(View view) {

        gifImageView=view.findViewById(R.id.gif_guide);
        reviewText = view.findViewById(R.id.review);
        noThanks = view.findViewById(R.id.no_thanks);
        starOne = view.findViewById(R.id.star_one);
        starTwo = view.findViewById(R.id.star_two);
        starThree = view.findViewById(R.id.star_three);
        starFour = view.findViewById(R.id.star_four);
        starFive = view.findViewById(R.id.star_five);

        reviewText.setOnClickListener(this);
        noThanks.setOnClickListener(this);
        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.review:
                // Returning here keeps the dialog open and skips the dismiss at the end of the
                // case.
                if(starCount == 0){
                    return;
                }else if(starCount < 5){
                    // fewer than five stars: ask for feedback instead of a store review
                    if(activity!=null && !activity.isFinishing()) {
                        // Example: three stars opens FeedbackDialog with score 3, and that score
                        // is posted with the feedback text.
                        FeedbackDialog feedbackDialog = new FeedbackDialog(activity,starCount);
                        feedbackDialog.show();
                    }
                    // Set in both review paths, so a later no-thanks tap skips its own preference
                    // writes.
                    if (!PreferenceConfig.getUserMarkStatus()) {
                        PreferenceConfig.setUserMarkStatus(true);
                    }

                }else {
                    // Only a five-star rating reaches the market page.
                    MarketUtil.gotoMarket(activity);

                    if (!PreferenceConfig.getUserMarkStatus()) {
                        PreferenceConfig.setUserMarkStatus(true);
                    }

                }
                // Runs for both ratings; the FeedbackDialog shown above is a separate dialog and
                // stays open.
                this.dismiss();
                break;
            case R.id.no_thanks:
                this.dismiss();
                // A user who has already rated leaves both preferences unchanged.
                if (!PreferenceConfig.getUserMarkStatus()) {
                    PreferenceConfig.setNoThanksStatus();
                    // The date is stored only when the dialog sits on HomeActivity; other hosts
                    // record just the no-thanks status.
                    if(activity != null && activity instanceof HomeActivity) {
                        PreferenceConfig.setUseAppTime(MiscUtil.getDate());
                    }
                }
                break;
            case R.id.star_one:
                // Each star case sets every star explicitly, so choosing a lower rating after a
                // higher one clears the stars above it.
                starOne.toggle(true);
                starTwo.toggle(false);
                starThree.toggle(false);
                starFour.toggle(false);
                starFive.toggle(false);
                lightReviewBtn();
                starCount = 1;
                break;
            case R.id.star_two:
                starOne.toggle(true);
                starTwo.toggle(true);
                starThree.toggle(false);
                starFour.toggle(false);
                starFive.toggle(false);
                lightReviewBtn();
                starCount = 2;
                break;
            case R.id.star_three:
                starOne.toggle(true);
                starTwo.toggle(true);
                starThree.toggle(true);
                starFour.toggle(false);
                starFive.toggle(false);
                lightReviewBtn();
                starCount = 3;
                break;
            case R.id.star_four:
                starOne.toggle(true);
                starTwo.toggle(true);
                starThree.toggle(true);
                starFour.toggle(true);
                starFive.toggle(false);
                lightReviewBtn();
                starCount = 4;
                break;
            case R.id.star_five:
                starOne.toggle(true);
                starTwo.toggle(true);
                starThree.toggle(true);
                starFour.toggle(true);
                starFive.toggle(true);
                lightReviewBtn();
                starCount = 5;
                break;
            default:
                break;
        }
    }

    /**
     * Hides the guide animation and gives the review button white text on the main colour; it runs
     * on every star tap and gives the same result each time.
     */
    public void lightReviewBtn() {
        gifImageView.setVisibility(View.GONE);
        reviewText.setTextColor(getContext().getResources().getColor(R.color.white));
        reviewText.setBackgroundColor(getContext().getResources().getColor(R.color.main_color));
    }
}
