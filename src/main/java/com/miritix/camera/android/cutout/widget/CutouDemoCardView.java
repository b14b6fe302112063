/*
 * Renders one page of the four-step cutout demo card. setPagePosition fills the step label,
 * explanation, cover image and button texts for positions 0 to 3 and enables only the page
 * indicator that matches the position. The left and right buttons forward their view id and the
 * stored position to the listener given in that call. Any other position only stores the listener
 * and position and leaves the views as they were.
 */
package com.miritix.camera.android.cutout.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.cutout.dialog.CutoutDemoDialog;

public class CutouDemoCardView extends RelativeLayout {

    private ImageView coverIv;
    private TextView stepTv;
    private TextView stepExplain;
    private TextView leftTv;
    private TextView rightTv;

    /**
     * Page indicators; exactly one is enabled for positions 0 to 3 to mark the current step.
     */
    private  final TextView pageOne;
    private  final TextView pageTwo;
    private  final TextView pageThree;
    private  final TextView pageFour;
    /**
     * Set by setPagePosition and reported with every button click.
     */
    int position = 0;

    public CutouDemoCardView(Context context) {
        super(context);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cutout_demo_card_layout, this);
        coverIv = (ImageView) rootView.findViewById(R.id.cover_iv);
        stepTv = (TextView) rootView.findViewById(R.id.step_tv);
        stepExplain = (TextView) rootView.findViewById(R.id.step_explain);
        leftTv = (TextView) rootView.findViewById(R.id.left_tv);
        rightTv = (TextView) rootView.findViewById(R.id.right_tv);

        pageOne = (TextView) rootView.findViewById(R.id.page_one);
        pageTwo = (TextView) rootView.findViewById(R.id.page_two);
        pageThree = (TextView) rootView.findViewById(R.id.page_three);
        pageFour = (TextView) rootView.findViewById(R.id.page_four);

        // Clicks are dropped until setPagePosition has supplied a listener.
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickBtnListener!=null){
                    mOnClickBtnListener.onClick(R.id.left_tv,position);
                }
            }
        });

        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickBtnListener!=null){
                    mOnClickBtnListener.onClick(R.id.right_tv,position);
                }
            }
        });
    }

    /**
     * Receives the clicked view id (left_tv or right_tv) and the page position.
     */
    CutoutDemoDialog.OnClickBtnListener mOnClickBtnListener;


    /**
     * Must be called before the buttons do anything, since it supplies the listener.
     */
    public void setPagePosition(int position, CutoutDemoDialog.OnClickBtnListener onClickBtnListener) {
        this.mOnClickBtnListener= onClickBtnListener;
        this.position = position;
        if (position == 0) {
            // The shown step number is position + 1, e.g. position 0 shows the step string
            // followed by "1".
            stepTv.setText(getResources().getString(R.string.step) + "1");
            stepExplain.setText(getResources().getString(R.string.choose_background));
            leftTv.setText(getResources().getString(R.string.skip));
            rightTv.setText(getResources().getString(R.string.next));
            coverIv.setImageResource(R.drawable.cutout_step_1);
            pageOne.setEnabled(true);
            pageTwo.setEnabled(false);
            pageThree.setEnabled(false);
            pageFour.setEnabled(false);
        } else  if (position == 1) {
            stepTv.setText(getResources().getString(R.string.step) + "2");
            stepExplain.setText(getResources().getString(R.string.step_select));
            leftTv.setText(getResources().getString(R.string.skip));
            rightTv.setText(getResources().getString(R.string.next));
            coverIv.setImageResource(R.drawable.cutout_step_2);
            pageOne.setEnabled(false);
            pageTwo.setEnabled(true);
            pageThree.setEnabled(false);
            pageFour.setEnabled(false);
        } else  if (position == 2) {
            stepTv.setText(getResources().getString(R.string.step) + "3");
            stepExplain.setText(getResources().getString(R.string.step_draw));
            leftTv.setText(getResources().getString(R.string.skip));
            rightTv.setText(getResources().getString(R.string.next));
            coverIv.setImageResource(R.drawable.cutout_step_3);
            pageOne.setEnabled(false);
            pageTwo.setEnabled(false);
            pageThree.setEnabled(true);
            pageFour.setEnabled(false);
        } else  if (position == 3) {
            stepTv.setText(getResources().getString(R.string.step) + "4");
            stepExplain.setText(getResources().getString(R.string.step_paint));
            // The last page has no skip: the left text is emptied and the right button shows the
            // ok string, though the left button still reports clicks.
            leftTv.setText("");
            rightTv.setText(getResources().getString(R.string.ok));
            coverIv.setImageResource(R.drawable.cutout_step_4);
            pageOne.setEnabled(false);
            pageTwo.setEnabled(false);
            pageThree.setEnabled(false);
            pageFour.setEnabled(true);
        }
    }
}
