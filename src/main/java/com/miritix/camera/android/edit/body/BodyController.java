/*
 * Top-level body menu. It shows a horizontal list of body tool tabs, each of which navigates to
 * its function, plus a floating promo panel (the "other view") that plays an animated GIF and
 * slides in and out. onCreateOtherView builds the panel, picks a random GIF resource into resId
 * and logs which one was shown. onActivate sets up the list spacing on first entry and restores
 * the panel's collapsed or expanded position from a stored preference. onClick either expands the
 * panel or, if it is already expanded, opens a gallery or home activity chosen by resId and an A/B
 * flag. The expanded state lives in PreferenceConfig, so it carries over between activations.
 */
package com.miritix.camera.android.edit.body;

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
import com.miritix.camera.android.contant.Constant;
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

public class BodyController extends EditBaseController<View, View, View> implements View.OnClickListener{

	private RecyclerView mBodyRecyclerView;

	/**
	 * Read once when the class loads. They serve as the fallback spacing and as inputs to the
	 * required-width check in onActivate.
	 */
	public static final int maginStart = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_start);
	public static final int maginEnd = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_end);
	public static final int maginCenter = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_center);

	@Override
	public void onActivate(PhotoEditDelegate delegate, boolean isFirstIn) {
		if (isFirstIn) {
			mBodyRecyclerView = (RecyclerView) mOperationView.findViewById(R.id.body_recyclerview);

			mBodyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

			// Width needed for six 50dp items with start and end margins plus ten centre margins.
			// If the screen is wider than that, the spare room is shared out evenly. Example: a
			// 1080px screen with 50dp = 150px gives (1080 − 900) / 6 = 30, so each item gets 15px
			// of padding on each side. The item count of six is fixed here.
			int recyclerViewRealWidth = DimensUtil.dip2px(getContext(), 50) * 6 + (maginCenter * 10) + maginStart + maginEnd;
			SecondTabItemDecoration secondTabItemDecoration;
			if (ScreenUtil.SCREEN_WIDTH > recyclerViewRealWidth) {
				int distanct = (ScreenUtil.SCREEN_WIDTH - DimensUtil.dip2px(getContext(), 50) * 6) / 6;
				secondTabItemDecoration = new SecondTabItemDecoration(distanct / 2, distanct / 2, distanct / 2);
			} else {
				secondTabItemDecoration = new SecondTabItemDecoration(maginStart, maginEnd, maginCenter);
			}

			mBodyRecyclerView.addItemDecoration(secondTabItemDecoration);

			// The cast below relies on every clicked item view carrying a FunctionFactory.TabBean
			// as its tag.
			mBodyRecyclerView.setAdapter(new SecondTabAdapter(getContext(), FunctionFactory.getBodyTabBean(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FunctionFactory.TabBean b = (FunctionFactory.TabBean) v.getTag();
					navigationToFunction(b.getFunctionId(), false, true);
				}
			}));
		}
		// Skipped when the panel has not been created. Otherwise the collapsed state shifts the
		// panel right by the animation width, and the expanded state puts it at 0.
		if (null != mOtherView) {
			if (!PreferenceConfig.getEditWallapperSpand()) {
				float marginRight = getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
				mOtherView.setTranslationX(marginRight);
			} else {
				mOtherView.setTranslationX(0);
			}
		}
		// Logged on every activation, not just the first.
		TcAgents.setEvent(getContext(), "BodyEditCli");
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
		return null;
	}

	@Override
	public View onCreateOperationView() {
		View operationView = LayoutInflater.from(getContext()).inflate(R.layout.body_layout, null);
		operationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.edit_adjust_tab_Height)));
		return operationView;
	}

	@Override
	public View onCreateOtherView() {
		// Kept in mOtherView so that onActivate and onClick can move it later.
		mOtherView = LayoutInflater.from(getContext()).inflate(R.layout.edit_wallpaper_layout, null);
		mOtherView.findViewById(R.id.rl_flow).setOnClickListener(this);
		mOtherView.findViewById(R.id.edit_wallpaper_close).setOnClickListener(this);
		RoundImageView iv = (RoundImageView)mOtherView.findViewById(R.id.iv_gif);
		// Every time the panel is built, the stored state is set to expanded.
		PreferenceConfig.setEditWallapperSpand(true);
		RequestOptions requestOptions  = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.transform(new CropCircleTransformation());

		// The randomly chosen GIF is stored in a field because onClick compares it against gif_art
		// to choose its action.
		resId = RandomResUtils.getResId();
		Glide.with(CameraApp.getApplication())
				.asGif()
				.load(resId)
				.apply(requestOptions)
				.into(iv);

		// The same event goes to both analytics services, with "1" for the gif_art resource and
		// "0" for any other.
		if (resId==R.mipmap.gif_art){
			TcAgents.setEvent(getContext(), "EditAdIconShow", "1");
			AppsFlyers.trackEvent(getContext(), "EditAdIconShow", "1");
		} else {
			TcAgents.setEvent(getContext(), "EditAdIconShow", "0");
			AppsFlyers.trackEvent(getContext(), "EditAdIconShow", "0");
		}
		float Specifiedheight = getContext().getResources().getDimension(R.dimen.edit_wallpaper_height);
		float Specifiedwidth = getContext().getResources().getDimension(R.dimen.edit_wallpaper_width);
		RelativeLayout.LayoutParams rarelitylp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rarelitylp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rarelitylp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Lifts the panel above the operation and bottom containers plus an extra margin, rounded
		// to whole pixels.
		int marginBottom = Math.round(getOperationContainerHeight() + getBottomContainerHeight() + getContext().getResources().getDimension(R.dimen.edit_wallpaper_bottommargin));
		rarelitylp.setMargins(0, 0, 0, marginBottom);
		// The fixed dimension sizes replace the WRAP_CONTENT values passed to the constructor.
		rarelitylp.width = (int)Specifiedwidth;
		rarelitylp.height = (int)Specifiedheight;
		mOtherView.setLayoutParams(rarelitylp);
		return mOtherView;
	}

	private int resId;
	@Override
	public boolean onConfirm() {
		// Sets a global flag and returns false.
		Constant.USER_BODY = true;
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
	    // Unlike onCancel, back always goes to the parent and reports the event as consumed.
	    navigationToParent();
	    return true;
    }

	@Override
	public boolean onSave() {
		TcAgents.setEvent(getContext(), "BodySucc");
		return super.onSave();
	}

	@Override
	public void destroy() {

	}

	@Override
	public float getBottomContainerHeight() {
		return getResources().getDimension(R.dimen.edit_little_tab_list_Height);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_flow:
				// A tap on a collapsed panel only slides it in over 300ms and records it as
				// expanded. Only a tap on an already expanded panel opens anything.
				if (!PreferenceConfig.getEditWallapperSpand()){
					mOtherView.animate().translationX(0).setDuration(300).start();
					PreferenceConfig.setEditWallapperSpand(true);
				}else {
					if (resId==R.mipmap.gif_art){
						// For the gif_art resource, the A/B flag decides between opening the
						// gallery for a result and starting HomeActivity with a function id extra.
						if(ABTest.getInstance().isArtFilterTest1()) {
							GalleryActivity.startGalleryForResultActivity(getContext(), 36, 10002);
							TcAgents.setEvent(getContext(), "HomeArtFilterclick");
						}else {
							Intent intent=new Intent(getContext(), HomeActivity.class);
							intent.putExtra("fuction_id", 39);
							getContext().startActivity(intent);
						}
						TcAgents.setEvent(getContext(), "EditAdIconCli", "1");
						AppsFlyers.trackEvent(getContext(), "EditAdIconCli", "1");
					}else{
						TcAgents.setEvent(getContext(), "EditAdIconCli", "0");
						AppsFlyers.trackEvent(getContext(), "EditAdIconCli", "0");
						GalleryActivity.startGalleryForResultActivity(getContext(),  35, 10002);
					}
				}
				break;
			case R.id.edit_wallpaper_close:
				// Slides the panel right by the animation width and stores the collapsed state, so
				// the next onActivate puts it back in the same place.
				float marginRight = getContext().getResources().getDimension(R.dimen.edit_wallpaper_image_anim_width);
				mOtherView.animate().translationX(marginRight).setDuration(300).start();
				PreferenceConfig.setEditWallapperSpand(false);
				break;
		}
	}
}
