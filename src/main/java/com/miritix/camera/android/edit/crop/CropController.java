/*
 * Runs the crop editing step: each activation loads the current source bitmap into a CropImageView
 * and selects the free-form option. Six option rows fix the crop frame to a width:height ratio, or
 * clear it, and send an analytics event. check() highlights at most one icon/text pair by
 * remembering the last one it checked. Confirm writes the cropped bitmap back with updateSrcBitmap
 * and returns to the parent step; cancel and back only return. Deactivation clears the image, crop
 * rectangle, ratio and highlight, so the next activation starts from the same state.
 */
package com.miritix.camera.android.edit.crop;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.ui.CheckableImageView;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * @Description: 裁剪类编辑控制器
 */

public class CropController extends EditBaseController<CropImageView, View, View> {

    /**
     * Clickable row containers; the click listener tells them apart by reference, not by id.
     */
    private View mCropFree;
    private View mCrop1_1;
    private View mCrop9_16;
    private View mCrop3_4;
    private View mCrop16_9;
    private View mCrop4_3;
    /**
     * Icons toggled by check(); each is paired with the TextView of the same ratio.
     */
    private CheckableImageView mCropFreeIcon;
    private CheckableImageView mCrop1_1Icon;
    private CheckableImageView mCrop9_16Icon;
    private CheckableImageView mCrop3_4Icon;
    private CheckableImageView mCrop16_9Icon;
    private CheckableImageView mCrop4_3Icon;
    /**
     * Labels recoloured by check() along with the icon of the same row.
     */
    private TextView mCropFreeText;
    private TextView mCrop1_1Text;
    private TextView mCrop9_16Text;
    private TextView mCrop3_4Text;
    private TextView mCrop16_9Text;
    private TextView mCrop4_3Text;
    /**
     * Pair highlighted last; check() un-highlights it when another pair is chosen, and
     * onDeactivate resets both fields to null.
     */
    private CheckableImageView mLastCheckImageView;
    private TextView mLastCheckTextView;

    @Override
    protected void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // Runs on every activation because onDeactivate clears the image from the crop view.
        mContentView.setImageBitmap(mSource.getCurrentSource());

        // View lookups and listener wiring happen only on the first activation; later activations
        // reuse the references stored here.
        if (isFirstIn) {
            mCropFree = mOperationView.findViewById(R.id.crop_free);
            mCropFreeIcon = (CheckableImageView) mOperationView.findViewById(R
                    .id.crop_free_icon);
            mCropFreeText = (TextView) mOperationView.findViewById(R.id.crop_free_text);
            mCrop1_1 = mOperationView.findViewById(R.id.crop_1_1);
            mCrop1_1Icon = (CheckableImageView) mOperationView.findViewById(R
                    .id.crop_1_1_icon);
            mCrop1_1Text = (TextView) mOperationView.findViewById(R.id.crop_1_1_text);
            mCrop9_16 = mOperationView.findViewById(R.id.crop_9_16);
            mCrop9_16Icon = (CheckableImageView) mOperationView.findViewById(R
                    .id.crop_9_16_icon);
            mCrop9_16Text = (TextView) mOperationView.findViewById(R.id.crop_9_16_text);
            mCrop3_4 = mOperationView.findViewById(R.id.crop_3_4);
            mCrop3_4Icon = (CheckableImageView) mOperationView.findViewById(R
                    .id.crop_3_4_icon);
            mCrop3_4Text = (TextView) mOperationView.findViewById(R.id.crop_3_4_text);
            mCrop16_9 = mOperationView.findViewById(R.id.crop_16_9);
            mCrop16_9Icon = (CheckableImageView) mOperationView.findViewById(R
                    .id.crop_16_9_icon);
            mCrop16_9Text = (TextView) mOperationView.findViewById(R.id.crop_16_9_text);
            mCrop4_3 = mOperationView.findViewById(R.id.crop_4_3);
            mCrop4_3Icon = (CheckableImageView) mOperationView.findViewById(R
                    .id.crop_4_3_icon);
            mCrop4_3Text = (TextView) mOperationView.findViewById(R.id.crop_4_3_text);

            // One listener serves all six rows and picks the branch by comparing the clicked view
            // with each stored row.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == mCropFree) {
                        check(mCropFreeIcon, mCropFreeText);
                        // Free mode removes the fixed ratio, so the user can drag the crop frame
                        // to any shape.
                        mContentView.clearAspectRatio();
                        TcAgents.setEvent(getContext(), "CropFreeUsed");
                    } else if (v == mCrop1_1) {
                        check(mCrop1_1Icon, mCrop1_1Text);
                        // Arguments are width then height, so 9:16 below gives a tall frame and
                        // 16:9 a wide one.
                        mContentView.setAspectRatio(1, 1);
                        TcAgents.setEvent(getContext(), "Crop1:1Used");
                    } else if (v == mCrop9_16) {
                        check(mCrop9_16Icon, mCrop9_16Text);
                        mContentView.setAspectRatio(9, 16);
                        TcAgents.setEvent(getContext(), "Crop9:16Used");
                    } else if (v == mCrop3_4) {
                        check(mCrop3_4Icon, mCrop3_4Text);
                        mContentView.setAspectRatio(3, 4);
                        TcAgents.setEvent(getContext(), "Crop3:4Used");
                    } else if (v == mCrop16_9) {
                        check(mCrop16_9Icon, mCrop16_9Text);
                        mContentView.setAspectRatio(16, 9);
                        TcAgents.setEvent(getContext(), "Crop16:9Used");
                    } else if (v == mCrop4_3) {
                        check(mCrop4_3Icon, mCrop4_3Text);
                        mContentView.setAspectRatio(4, 3);
                        TcAgents.setEvent(getContext(), "Crop4:3Used");
                    }
                }
            };

            mCropFree.setOnClickListener(clickListener);
            mCrop1_1.setOnClickListener(clickListener);
            mCrop9_16.setOnClickListener(clickListener);
            mCrop3_4.setOnClickListener(clickListener);
            mCrop16_9.setOnClickListener(clickListener);
            mCrop4_3.setOnClickListener(clickListener);
        }

        // Confirm is always allowed, because an unchanged free-form crop is still a valid result.
        setConfirmEnable(true);

        // Free is highlighted on every activation to match the ratio that onDeactivate cleared.
        check(mCropFreeIcon, mCropFreeText);

        setBottomBarName(R.string.edit_crop);
    }

    /**
     * Highlights the given pair in the accent colour and, when it differs from the last pair,
     * unchecks that one and recolours its text. Example: with 1:1 last checked, choosing 4:3
     * checks 4:3, unchecks 1:1, and stores 4:3 as the last pair. Choosing the same pair again only
     * checks it again.
     */
    private void check(CheckableImageView checkableImageView, TextView textView) {
        // A null icon skips the highlight; onDeactivate relies on this to only clear the previous
        // pair. The text view is used whenever the icon is non-null.
        if (checkableImageView != null) {
            checkableImageView.setChecked(true);
            textView.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        // Compared by reference, so repeating the same pair never un-highlights it.
        if (mLastCheckImageView != checkableImageView) {
            if (mLastCheckImageView != null) {
                mLastCheckImageView.setChecked(false);
                mLastCheckTextView.setTextColor(getResources().getColor(R.color
                        .edit_text_color));
            }
            // After check(null, null) both fields become null, so nothing is unchecked on the next
            // call.
            mLastCheckImageView = checkableImageView;
            mLastCheckTextView = textView;
        }
    }

    @Override
    protected void onDeactivate(PhotoEditDelegate delegate) {
        // Clears image, crop rectangle and ratio, so nothing from this session is carried into the
        // next activation.
        mContentView.clearImage();
        mContentView.resetCropRect();
        mContentView.clearAspectRatio();
        check(null, null);
    }

    @Override
    public boolean onActivityIntent(Intent dataIntent) {
        // Crop takes no input from intents, so it always reports them as unhandled.
        return false;
    }

    @Override
    public CropImageView onCreateContentView() {

        // Fills its parent so the crop frame can cover the whole edit area.
        CropImageView cropImageView = new CropImageView(getContext());
        cropImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return cropImageView;
    }

    @Override
    public View onCreateOperationView() {
        // Inflated without a parent, so the layout parameters are set here; the height uses the
        // same dimension that getOperationContainerHeight reports.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.crop_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen
                .edit_default_tab_Height)));
        return view;
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onConfirm() {
        // The cropped bitmap is applied before leaving, while the crop view still holds the image
        // and frame.
        updateSrcBitmap(mContentView.getCroppedImage());

        navigationToParent();

        return true;
    }

    @Override
    public boolean onCancel() {
        navigationToParent();

        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }

    @Override
    public boolean onBackPressed() {
        // Back acts like cancel: the crop is discarded and the parent step is shown.
        return onCancel();
    }

}
