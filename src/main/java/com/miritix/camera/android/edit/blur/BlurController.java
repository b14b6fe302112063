/*
 * Lets the user choose one of three mutually exclusive blur modes (off, linear tilt-shift, radial
 * selective blur) and shows the choice live on the shared AdjustGPUImageView preview. onActivate
 * binds the three rows to a single click listener on first entry, then always fires a click on the
 * radial row, so every activation starts in radial mode. onConfirm renders the current source
 * through a filter group built from whichever blur the preview has enabled and passes the bitmap
 * to updateSrcBitmap. onDeactivate resets the preview. setGPUImageView has to supply the view
 * before activation, because the listener, onConfirm and onDeactivate all dereference
 * mGPUImageView.
 */
package com.miritix.camera.android.edit.blur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.adjust.AdjustGPUImageView;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.IGPUImageView;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageGaussianSelectiveBlurFilter;
import com.miritix.camera.android.filter.core.GPUImageTiltShiftFilter;
import com.miritix.camera.android.ui.CheckableImageView;

public class BlurController extends EditBaseController<View, View, View> implements IGPUImageView{

	private LinearLayout mBlurOff;
	private CheckableImageView mBlurOffIcon;
	private TextView mBlurOffText;

	private LinearLayout mBlurLinear;
	private CheckableImageView mBlurLinearIcon;
	private TextView mBlurLinearText;

	private LinearLayout mBlurRadial;
	private CheckableImageView mBlurRadialIcon;
	private TextView mBlurRadialText;

	/**
	 * Injected through setGPUImageView; the blur flags set on it are the state that onConfirm
	 * later reads back.
	 */
	private AdjustGPUImageView mGPUImageView;

	/**
	 * Plain GPUImageFilter created once on first activation and reapplied by onDeactivate.
	 */
	private GPUImageFilter mDefaultFilter;

	@Override
	protected void onActivate(PhotoEditDelegate delegate,boolean isFirstIn) {
		// View lookups, the listener and the default filter are only created on the first
		// activation; later activations reuse these fields.
		if(isFirstIn){
			mBlurOff = (LinearLayout) mOperationView.findViewById(R.id.blur_off);
			mBlurOffText = (TextView) mOperationView.findViewById(R.id.blur_off_text);
			mBlurOffIcon = (CheckableImageView) mOperationView.findViewById(R.id.blur_off_icon);

			mBlurRadial = (LinearLayout) mOperationView.findViewById(R.id.blur_circle);
			mBlurRadialText = (TextView) mOperationView.findViewById(R.id.blur_circle_text);
			mBlurRadialIcon = (CheckableImageView) mOperationView.findViewById(R.id.blur_circle_icon);

			mBlurLinear = (LinearLayout) mOperationView.findViewById(R.id.blur_linear);
			mBlurLinearText = (TextView) mOperationView.findViewById(R.id.blur_linear_text);
			mBlurLinearIcon = (CheckableImageView) mOperationView.findViewById(R.id.blur_linear_icon);

			// One listener serves all three rows and tells them apart by reference comparison with
			// the row layouts, which are the only views it is attached to.
			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int colorAccent = getResources().getColor(R.color.colorAccent);
					int colorNonAccent = getResources().getColor(R.color.edit_text_color);

					if(v == mBlurOff){
						mBlurOffIcon.setChecked(true);
						mBlurOffText.setTextColor(colorAccent);

						mBlurRadialIcon.setChecked(false);
						mBlurRadialText.setTextColor(colorNonAccent);

						mBlurLinearIcon.setChecked(false);
						mBlurLinearText.setTextColor(colorNonAccent);

						// Each branch sets both enable flags explicitly, so at most one blur stays
						// active; for example, switching from radial to off clears the selective
						// blur flag.
						mGPUImageView.setSelectiveBlurEnable(false);
						mGPUImageView.setTiltShiftEnable(false);

						mGPUImageView.requestRender();
					}else if(v == mBlurLinear){
						mBlurOffIcon.setChecked(false);
						mBlurOffText.setTextColor(colorNonAccent);

						mBlurRadialIcon.setChecked(false);
						mBlurRadialText.setTextColor(colorNonAccent);

						mBlurLinearIcon.setChecked(true);
						mBlurLinearText.setTextColor(colorAccent);

						mGPUImageView.setSelectiveBlurEnable(false);
						mGPUImageView.setTiltShiftEnable(true);
						// The blur size is set to 4 every time this mode is picked, not only the
						// first time.
						mGPUImageView.setTiltShiftBlurSize(4f);

						mGPUImageView.requestRender();
					}else if(v == mBlurRadial){
						mBlurOffIcon.setChecked(false);
						mBlurOffText.setTextColor(colorNonAccent);

						mBlurRadialIcon.setChecked(true);
						mBlurRadialText.setTextColor(colorAccent);

						mBlurLinearIcon.setChecked(false);
						mBlurLinearText.setTextColor(colorNonAccent);

						mGPUImageView.setSelectiveBlurEnable(true);
						mGPUImageView.setTiltShiftEnable(false);
						mGPUImageView.setSelectiveBlurSize(4f);

						mGPUImageView.requestRender();
					}
				}
			};

			mBlurOff.setOnClickListener(l);
			mBlurRadial.setOnClickListener(l);
			mBlurLinear.setOnClickListener(l);

			mDefaultFilter = new GPUImageFilter();
		}

		// Runs on every activation, so the radial mode, its size and a render request are applied
		// each time the tool opens.
		mBlurRadial.performClick();

		setCompareEnable(true);
		setBottomBarName(R.string.edit_blur);
	}

	@Override
	protected void onDeactivate(PhotoEditDelegate delegate) {
		// Restores the pass-through filter and turns both blurs off, so the preview stops showing
		// blur once this tool is left.
		setFilter(mDefaultFilter);
		mGPUImageView.setSelectiveBlurEnable(false);
		mGPUImageView.setTiltShiftEnable(false);
	}

	@Override
	public boolean onActivityIntent(Intent data) {
		return false;
	}

	@Override
	public View onCreateContentView() {
		return null;
	}

	@Override
	public View onCreateOperationView() {
		View operationView = LayoutInflater.from(getContext())
				.inflate(R.layout.blur_layout, null);
		operationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.edit_default_tab_Height)));
		return operationView;
	}

	@Override
	public View onCreateOtherView() {
		return null;
	}

	@Override
	public boolean onConfirm() {
		// The group always starts with a pass-through filter and gets at most one blur filter.
		// Selective blur is checked first, so it would win if both flags were set; in "off" mode
		// only the pass-through filter is used.
		GPUImageFilterGroup filter = new GPUImageFilterGroup();
		filter.addFilter(new GPUImageFilter());
		if(mGPUImageView.isSelectiveBlurEnable()){
			filter.addFilter(GPUImageGaussianSelectiveBlurFilter.copyFrom(mGPUImageView.getSelectiveBlurFilter()));
		}else if (mGPUImageView.isTiltShiftEnable()){
			filter.addFilter(GPUImageTiltShiftFilter.copyFrom(mGPUImageView.getTiltShiftFilter()));
		}

		// The current source is rendered through the group, and the result replaces the source
		// before returning to the parent.
		Bitmap resultBitmap = mGPUImageView.getCurrentBitmap(mSource.getCurrentSource(),filter);
		updateSrcBitmap(resultBitmap);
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
	public boolean showGPUImageView() {
		return true;
	}

	@Override
	public boolean showCompareButton() {
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return true;
	}

	@Override
	public AdjustGPUImageView getGPUImageView() {
	    return mGPUImageView;
	}

	@Override
	public void setGPUImageView(AdjustGPUImageView imageView) {
	    mGPUImageView = imageView;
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
	    // Back is handled exactly like cancel: return to the parent without rendering anything.
	    return onCancel();
    }

	@Override
	public void onTouchCompare(boolean touch) {
		// The base image is shown only while the compare control is being touched.
		if(touch){
			setShowBaseImage(true);
		}else {
			setShowBaseImage(false);
		}
	}

}
