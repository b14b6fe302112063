/*
 * Runs the rotate-and-flip edit screen, wiring four buttons to a RotationImageView that turns the
 * image by 90 degrees either way or mirrors it. onActivate finds and wires the buttons only on the
 * first entry, but it reloads the current source image on every entry. Confirm pushes the view's
 * current bitmap back as the new source, logs which flips and which angle were used, and returns
 * to the parent screen. Cancel and back return without pushing anything. Deactivation asks the
 * view to restore itself.
 */
package com.miritix.camera.android.edit.rotate;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;

public class RotateController extends EditBaseController<RotationImageView, View, View> {

    @Override
    protected void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
        // Views and the click listener are set up once; later activations reuse them.
        if (isFirstIn) {
            mRotateLeft = mOperationView.findViewById(R.id.rotate_left);
            mRotateLeftIcon = mOperationView.findViewById(R.id.rotate_left_icon);
            mRotateLeftText = mOperationView.findViewById(R.id.rotate_left_text);
            mRotateRight = mOperationView.findViewById(R.id.rotate_right);
            mRotateRightIcon = mOperationView.findViewById(R.id.rotate_right_icon);
            mRotateRightText = mOperationView.findViewById(R.id.rotate_right_text);
            mRotateHorizontal = mOperationView.findViewById(R.id.rotate_horizontal);
            mRotateHorizontalIcon = mOperationView.findViewById(R.id.rotate_horizontal_icon);
            mRotateHorizontalText = mOperationView.findViewById(R.id.rotate_horizontal_text);
            mRotateVertical = mOperationView.findViewById(R.id.rotate_vertical);
            mRotateVerticalIcon = mOperationView.findViewById(R.id.rotate_vertical_icon);
            mRotateVerticalText = mOperationView.findViewById(R.id.rotate_vertical_text);

            // One listener tells the four buttons apart by identity: left is -90 and right +90
            // degrees, horizontal flip passes true and vertical passes false, and each click also
            // logs an analytics event.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == mRotateLeft) {
                        mContentView.rotationImageView(-90);
                        TcAgents.setEvent(getContext(), "RotateLeftCli");
                    } else if (v == mRotateRight) {
                        mContentView.rotationImageView(90);
                        TcAgents.setEvent(getContext(), "RotateRightCli");
                    } else if (v == mRotateHorizontal) {
                        mContentView.flipImageView(true);
                        TcAgents.setEvent(getContext(), "RotateHorizontalCli");
                    } else if (v == mRotateVertical) {
                        mContentView.flipImageView(false);
                        TcAgents.setEvent(getContext(), "RotateVerticalCli");
                    }
                }
            };

            mRotateLeft.setOnClickListener(listener);
            mRotateRight.setOnClickListener(listener);
            mRotateHorizontal.setOnClickListener(listener);
            mRotateVertical.setOnClickListener(listener);
            // This screen turns off the border and guide lines.
            mContentView.setDrawBorder(false);
            mContentView.setDrawLines(false);
        }
        // Runs on every entry, so each visit starts from whatever the source currently holds.
        mContentView.setImageBitmap(mSource.getCurrentSource());
        // Confirm is enabled at once, even before any rotation.
        setConfirmEnable(true);
        setBottomBarName(R.string.edit_rotation);
    }

    @Override
    protected void onDeactivate(PhotoEditDelegate delegate) {
        // Every exit from this screen, by confirm or cancel, goes through here.
        mContentView.restoreImageView();
    }

    @Override
    public boolean onActivityIntent(Intent intent) {
        // This screen handles no activity intents.
        return false;
    }

    private View mRotateLeft;
    private ImageView mRotateLeftIcon;
    private TextView mRotateLeftText;
    private View mRotateRight;
    private ImageView mRotateRightIcon;
    private TextView mRotateRightText;
    private View mRotateHorizontal;
    private ImageView mRotateHorizontalIcon;
    private TextView mRotateHorizontalText;
    private View mRotateVertical;
    private ImageView mRotateVerticalIcon;
    private TextView mRotateVerticalText;

    @Override
    public boolean showBottomBar() {
        return true;
    }

    @Override
    public RotationImageView onCreateContentView() {
        RotationImageView rotationImageView = new RotationImageView(getContext());
        rotationImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rotationImageView;
    }

    @Override
    public View onCreateOperationView() {
        // Inflated without a parent, so the layout params set here decide the size; its height
        // matches getOperationContainerHeight.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rotate_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.edit_default_tab_Height)));
        return view;
    }

    @Override
    public View onCreateOtherView() {
        return null;
    }

    @Override
    public boolean onConfirm() {
        // The bitmap from the view becomes the new source before the screen closes.
        updateSrcBitmap(mContentView.getCurrentBitmap());
        // A flip factor of 1.0 means not mirrored and is logged as "0"; any other value is logged
        // as "1".
        TcAgents.setEvent(getContext(), "RotateHorizontalUsed", mContentView.getFlipHorizontal() == 1.0f ? "0" : "1");
        TcAgents.setEvent(getContext(), "RotateVerticalUsed", mContentView.getFlipVertical() == 1.0f ? "0" : "1");
        TcAgents.setEvent(getContext(), "RotateRotationUsed", String.valueOf(mContentView.getTrueDegree()));
        navigationToParent();
        return true;
    }

    @Override
    public boolean onCancel() {
        // Leaves without calling updateSrcBitmap, so the source keeps the state it had before this
        // screen.
        navigationToParent();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves exactly like cancel.
        return onCancel();
    }

    @Override
    public void destroy() {

    }

    @Override
    public float getBottomContainerHeight() {
        return getResources().getDimension(R.dimen.edit_bottom_bar_height);
    }

    @Override
    public float getOperationContainerHeight() {
        return getResources().getDimension(R.dimen.edit_default_tab_Height);
    }
}
