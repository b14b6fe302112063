/*
 * Builds a photo collage from the photo sources passed in the launching intent and lets the user
 * edit, replace and save it. onCreate decodes every source off the UI thread, and only then does
 * doInit pick templates by photo count and wire up the collage view, the template list and the
 * filter list. The filter list may wait for filter resources to finish initialising.
 * SimpleCollageView calls back into this activity as its ICollageDelegate to drive the floating
 * cover animation and to open or close the per-block edit panel. A FilterOfflineProcesser exists
 * only while that panel is open. Saving renders the whole collage to a bitmap and writes it as a
 * JPG on a background task.
 */
package com.miritix.camera.android.collage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.ResourceInistallBaseActivity;
import com.miritix.camera.android.collage.adapter.TempletListAdapter;
import com.miritix.camera.android.collage.edit.FilterOfflineProcesser;
import com.miritix.camera.android.collage.entity.SimpleTemplet;
import com.miritix.camera.android.collage.utils.CollageItemDecoration;
import com.miritix.camera.android.collage.view.CollageCoverView;
import com.miritix.camera.android.collage.view.SimpleCollageView;
import com.miritix.camera.android.collage.view.SingleBlockView;
import com.miritix.camera.android.database.FilterDbHelper;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.adapter.FilterLocalListAdapter;
import com.miritix.camera.android.edit.filter.utils.FilterOuterListener;
import com.miritix.camera.android.edit.filter.utils.IBaseFilterAdaper;
import com.miritix.camera.android.edit.util.IEditSaveImageListner;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.gallery.BigPhotoActivity;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DialogUtils;
import com.miritix.camera.android.util.ImageRectUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoCollageActivity extends ResourceInistallBaseActivity
		implements ICollageDelegate, View.OnClickListener {
	/**
	 * Key shared by startPhotoCollageActivity, which writes the source list, and onCreate, which
	 * reads it back.
	 */
	private static final String EXTRA_COLLAGE_DATA = "extra_collage_data";
	/**
	 * Request codes let onActivityResult tell a replacement photo from the gallery apart from a
	 * resource picked in the store.
	 */
	private static final int REQUEST_CODE_SELECT_PIC = 1001;
	public static final int STORE_REQUEST_CODE = 1002;

	/**
	 * mSourceBeans and mSourceBitmaps are parallel lists, so index i of one matches index i of the
	 * other; onActivityResult replaces the same index in both. mBitmapSize is the key into the
	 * template table.
	 */
	private List<PhotoSourceBean> mSourceBeans;
	private List<Bitmap> mSourceBitmaps;
	private int mBitmapSize;

	// 模板选择布局
	private LinearLayout mTempletLayout;
	// 模板液晶预览
	private SimpleCollageView mCollageView;
	// 底部阴影边框
	private ImageView mBorder;
	// 模板见面底部预览
	private FrameLayout mBottomContainer;
	// 模板选择列表
	private RecyclerView mTempletList;
	private TempletListAdapter mTempletListAdapter;
	// 最终保存图片退出对话框
	private AlertDialog mExitDialog;

	private ImageView mCancel;
	private ImageView mConfirm;
	private TextView mName;
	private CollageCoverView mCollageCover;
	private ProgressDialog mLoading;
	/**
	 * Holds only the latest decode task so onDestroy can cancel it; a gallery replacement
	 * overwrites the initial decode task here.
	 */
	private AsyncTask mGetBitmapTask;

	/**
	 * BorderRes and BorderProgress are parallel arrays: entry i gives both the border icon and the
	 * spacing passed to the collage view. onClick cycles the index modulo the length, so the last
	 * entry pairs its icon with spacing 0.
	 */
	private final int[] BorderRes = { R.mipmap.collage_border_s,
			R.mipmap.collage_border_m, R.mipmap.collage_border_l,
			R.mipmap.collage_border_none };
	private final int[] BorderProgress = { 15, 20, 25, 0 };

	// 当前阴影边框的位置
	private int mCurBorderIndex;

	// 底部编辑布局
	private LinearLayout mEditLayout;
	// 底部编辑控制布局
	private View mEditOperation;
	private FrameLayout mDataRootLyout;
	// 强度seekbar
	private AppCompatSeekBar mIntensitySeekBar;
	private ImageView mGallery;
	private ImageView mRotate;
	private ImageView mFlipH;
	private ImageView mFlipV;

	// 当前触摸的位置
	private float mDownX;
	/**
	 * Touch point recorded when a cover is shown; moveCollageCover subtracts it from later points
	 * to get the drag offset.
	 */
	private float mDownY;

	/**
	 * Non-null only between showPopView and closePopView, so filter and seekbar callbacks check it
	 * before use.
	 */
	private FilterOfflineProcesser mOfflineProcesser;

	/**
	 * Kept as parallel lists; doFilterInit adds the single filter list at index 0, which
	 * selectFilter relies on.
	 */
	protected ArrayList<View> mTypeView = new ArrayList<View>();
	protected ArrayList<RecyclerView> mRecyclerViews = new ArrayList<RecyclerView>();
	protected ArrayList<IBaseFilterAdaper> mAdapters = new ArrayList<IBaseFilterAdaper>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSourceBeans = getIntent().getParcelableArrayListExtra(
				EXTRA_COLLAGE_DATA);
		// 数据检测
		if (mSourceBeans == null || mSourceBeans.size() == 0) {
			Toast.makeText(this, R.string.load_image_failed, Toast.LENGTH_SHORT)
					.show();
			// Finishing here, before setContentView, means no views exist, so onDestroy must
			// tolerate null views.
			finish();
			return;
		}
		setContentView(R.layout.collage_main);
		initView();
		// Decodes all sources in the background. The collage only starts when every source
		// produced a bitmap; for example, 3 sources but 2 bitmaps leads to the failure toast and
		// finish.
		mGetBitmapTask = new AsyncTask<Object, Void, ArrayList<Bitmap>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}
			@Override
			protected ArrayList<Bitmap> doInBackground(Object... params) {
				// params[0] is mSourceBeans, passed in by the executeOnExecutor call below.
				return Decoder.getCollageBitmap((ArrayList<PhotoSourceBean>) params[0]);
			}
			@Override
			protected void onPostExecute(ArrayList<Bitmap> result) {
				super.onPostExecute(result);
				dismissLoading();
				if (result != null && result.size() == mSourceBeans.size()) {
					mSourceBitmaps = result;
					mBitmapSize = mSourceBitmaps.size();
					doInit();
				} else {
					// The toast is guarded because the activity may already be finishing or
					// detached; any error is swallowed and the activity still finishes.
					try {
						if (!isFinishing()) {
							Toast.makeText(PhotoCollageActivity.this,
									R.string.load_image_failed,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Throwable e) {

					}
					finish();
				}
			}
		};
		mGetBitmapTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR,
				mSourceBeans);

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Only looks up views. The store button is wired here, but the other listeners are set in
		// doInit, so they stay inert until the bitmaps have loaded.
		mCollageView = (SimpleCollageView) findViewById(R.id.simple_collage_view);
		mBorder = (ImageView) findViewById(R.id.collage_border);
		mBottomContainer = (FrameLayout) findViewById(R.id.bottom_container);
		mTempletLayout = (LinearLayout) findViewById(R.id.templet_layout);
		mTempletList = (RecyclerView) findViewById(R.id.templet_list);
		mCancel = (ImageView) findViewById(R.id.edit_cancel);
		mConfirm = (ImageView) findViewById(R.id.edit_confirm);
		mName = (TextView) findViewById(R.id.edit_name);
		mCollageCover = (CollageCoverView) findViewById(R.id.collage_cover);
		mEditLayout = (LinearLayout) findViewById(R.id.edit_layout);
		mEditOperation = (View) findViewById(R.id.edit_operation);
		mDataRootLyout = (FrameLayout) findViewById(R.id.data_layout);
		findViewById(R.id.store).setOnClickListener(this);
		mIntensitySeekBar = (AppCompatSeekBar) findViewById(R.id.filter_Intensity_seekbar);
		mGallery = (ImageView) findViewById(R.id.gallery);
		mRotate = (ImageView) findViewById(R.id.rotate);
		mFlipH = (ImageView) findViewById(R.id.filp_h);
		mFlipV = (ImageView) findViewById(R.id.filp_v);
	}

	/**
	 * Runs only after a successful decode. The first template for the current photo count becomes
	 * the initial layout, and the list offers all templates for that count.
	 */
	private void doInit() {
		// 获取当前数量对应的数据
		ArrayList<SimpleTemplet> templets = SingleTempletConstant.numberTemplet
				.get(mBitmapSize);
		// 初始化面的大框内容
		mCollageView.setSourceBitmaps(mSourceBitmaps);
		mCollageView.setTemplet(templets.get(0));
		mCollageView.setCoverDelegate(this);
		// 设置阴影边框默认效果
		mCurBorderIndex = 0;
		mBorder.setImageResource(BorderRes[mCurBorderIndex]);
		mCollageView.setDistanceProgress(BorderProgress[mCurBorderIndex]);

		// 初始化底部的模板列表
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		mTempletList.setLayoutManager(linearLayoutManager);
		// Pixel sizes for the list decoration: the same value pads the start and the end, and a
		// second value spaces the items.
		final int startDimension = getResources().getDimensionPixelSize(
				R.dimen.collage_start_end_distance);
		final int centerDimension = getResources().getDimensionPixelSize(
				R.dimen.collage_center_distance);
		mTempletList.addItemDecoration(new CollageItemDecoration(
				startDimension, startDimension, centerDimension));

		mTempletListAdapter = new TempletListAdapter(this, templets,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked item's tag carries its SimpleTemplet. The template is both
						// marked selected in the list and applied to the collage.
						SimpleTemplet templet = (SimpleTemplet) v.getTag();
						mTempletListAdapter.setSelectedTemplet(templet);
						mCollageView.setTemplet(templet);
					}
				});
		mTempletList.setAdapter(mTempletListAdapter);

		mCollageCover.setListener(new CollageCoverView.IVisibleListener() {
			@Override
			public void onVisibleChange(boolean visibility) {
				// 当覆盖层的动画结束后，如果此时是隐藏的。那么执行数据更新
				if (!visibility) {
					mCollageView.setAllViewNotInChange();
				}
			}
		});

		// The filter list may be built now or later, when filter resources finish initialising.
		initFilterList();

		// 设置监听事件
		mBorder.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mGallery.setOnClickListener(this);
		mRotate.setOnClickListener(this);
		mFlipH.setOnClickListener(this);
		mFlipV.setOnClickListener(this);
	}

	/**
	 * If filter resources are ready, builds the list at once. Otherwise it shows the loading
	 * dialog and registers a listener that builds the list and hides the dialog later; onDestroy
	 * removes that listener.
	 */
	private void initFilterList() {
		if (ResourceInitManager.getInstance().getResourceInitState(ResourceType.FILTER)) {
			doFilterInit();
		} else {
			showLoading();
			ResourceInitManager.getInstance().addListener(ResourceType.FILTER,mResouceInitListener);
		}
	}
	/**
	 * Builds the filter list from database rows. A chosen filter reaches the offline processer
	 * only while a block is being edited; otherwise the callback returns without effect.
	 */
	private void doFilterInit() {
		List<DbFilterBean> allListByOrder =FilterDbHelper.getAllListByOrder();
		FilterLocalListAdapter filterLocalListAdapter = new FilterLocalListAdapter(
				this, 3, allListByOrder,
				new FilterOuterListener() {
					@Override
					public void setFilter(GPUImageFilter filter,
							int lastPosition, boolean isReset) {
						if (mOfflineProcesser == null) {
							return;
						}
						mOfflineProcesser.setFilter(filter);
						resetIntensitySeekBarState(isReset);
					}
				});
		mAdapters.add(filterLocalListAdapter);
		View view = createRecyclerViewAndBindDatas(filterLocalListAdapter);
		mTypeView.add(view);
		// Clears the container and shows the first stored filter view.
		mDataRootLyout.removeAllViews();
		mDataRootLyout.addView(mTypeView.get(0));
		mIntensitySeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Maps the seekbar's 0–100 progress to a float intensity, for example 75
						// becomes 0.75f.
						if (mOfflineProcesser != null) {
							mOfflineProcesser
									.setIntensity(mIntensitySeekBar
											.getProgress() / new Float(100));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
	}
	/**
	 * Inflates the shared recycler layout without a parent, sets it to scroll horizontally, and
	 * records the RecyclerView so selectFilter can scroll it later.
	 */
	private View createRecyclerViewAndBindDatas(
			RecyclerView.Adapter backgroundRecyclerAdapter) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.filter_recycle_layout, null);
		RecyclerView recyclerview = (RecyclerView) view
				.findViewById(R.id.recylerview);
		mRecyclerViews.add(recyclerview);
		//第一个参数context，第二个参数，方向,0 为水平  1 为垂直 ，第三个，对view的倒叙
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
		recyclerview.setLayoutManager(linearLayoutManager);

		recyclerview.setAdapter(backgroundRecyclerAdapter);
		// With no item animator, item changes are applied without animation.
		recyclerview.setItemAnimator(null);

		return view;
	}
	/**
	 * Requires mOfflineProcesser to be non-null; the filter callback checks this first. If the
	 * filter supports intensity and the selection is not a reset, it toggles between the operation
	 * row and the seekbar. A reset leaves visibility alone, and a filter without intensity always
	 * shows the operation row. The seekbar is then set from intensity × 100 clamped to 0–100, so
	 * 0.6 gives 60 and 1.3 gives 100.
	 */
	private void resetIntensitySeekBarState(boolean isChangeFilterPosition) {
		boolean supportIntensity = mOfflineProcesser.isSupportIntensity();
		if (supportIntensity) {
			if (!isChangeFilterPosition) {
				if (mIntensitySeekBar.getVisibility() == View.VISIBLE) {
					mEditOperation.setVisibility(View.VISIBLE);
					mIntensitySeekBar.setVisibility(View.GONE);
				} else {
					mEditOperation.setVisibility(View.GONE);
					mIntensitySeekBar.setVisibility(View.VISIBLE);
				}
			}
		} else {
			mEditOperation.setVisibility(View.VISIBLE);
			mIntensitySeekBar.setVisibility(View.GONE);
		}
		if (supportIntensity) {
			int defaultProgress = (int) (Math.min(
					100,
					Math.max(0,
							mOfflineProcesser.getIntensity() * 100)));
			mIntensitySeekBar.setProgress(defaultProgress);
		}
	}
	/**
	 * Each release is null-guarded because onCreate may finish before views, bitmaps or adapters
	 * exist; in that case mAdapters is simply empty.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGetBitmapTask != null) {
			mGetBitmapTask.cancel(true);
		}
		for (IBaseFilterAdaper ffa : mAdapters) {
			ffa.onDestroy(true);
		}
		if (mCollageView != null) {
			mCollageView.destory();
		}
		if (mOfflineProcesser != null) {
			mOfflineProcesser.destroy();
			mOfflineProcesser = null;
		}
		ResourceInitManager.getInstance().removeListener(ResourceType.FILTER, mResouceInitListener);
	}
	/**
	 * Entry point for callers: puts the source list into the intent under the key onCreate reads.
	 */
	public static void startPhotoCollageActivity(Context context,
			ArrayList<PhotoSourceBean> sourceBean) {
		Intent intent = new Intent(context, PhotoCollageActivity.class);
		intent.putParcelableArrayListExtra(EXTRA_COLLAGE_DATA, sourceBean);
		context.startActivity(intent);
	}

	/**
	 * Starts the cover at the block's rectangle shifted by (upX, upY) and animates it to a
	 * same-sized rectangle centred on the touch point, mapped into screen coordinates by the
	 * collage view's top-left. The unshifted block rectangle is the cover's hide target. Example:
	 * a 200×100 block, touch at (50,40) and view origin (10,20) give dst (-30,10,170,110).
	 */
	@Override
	public void showMoveCover(SingleBlockView blockView, float downX,
			float downY, float upX, float upY) {
		mDownX = downX;
		mDownY = downY;
		RectF rectf = ImageRectUtils.getViewRect(blockView);
		RectF goneRectF = new RectF(rectf);
		rectf.offset(upX, upY);
		float width = rectf.width();
		float height = rectf.height();
		RectF viewRecf = mCollageView.getViewRect();
		RectF dst = new RectF(downX - (width / 2), downY - (height / 2),
				downX + (width / 2), downY + (height / 2));
		dst.offset(viewRecf.left, viewRecf.top);
		Bitmap bitmap = blockView.getCurrentBitmap(200);
		mCollageCover.setImageBitmap(bitmap);
		mCollageCover.startShowAnimation(rectf, dst, goneRectF);
	}

	/**
	 * Grows the cover to 1.1 times the block, scaled about the touch point in screen coordinates;
	 * for example, an x-range of 0–100 with pivot 50 becomes -5–105. The original rectangle serves
	 * as both start and hide target.
	 */
	@Override
	public void showCollageCover(SingleBlockView blockView, float downX,
			float downY) {
		mDownX = downX;
		mDownY = downY;
		RectF rectf = ImageRectUtils.getViewRect(blockView);
		Matrix matrix = new Matrix();
		RectF viewRecf = mCollageView.getViewRect();
		matrix.postScale(1.1f, 1.1f, viewRecf.left + downX, viewRecf.top
				+ downY);
		RectF dst = new RectF();
		matrix.mapRect(dst, rectf);
		Bitmap bitmap = blockView.getCurrentBitmap(200);
		mCollageCover.setImageBitmap(bitmap);
		mCollageCover.startShowAnimation(rectf, dst, rectf);
	}

	/**
	 * Acts as a toggle: when the edit panel is already open, a call closes it. Otherwise it swaps
	 * the template row for the edit panel and wraps the block's source bitmap in a new processer.
	 * Render results arrive through the callback and are posted to the UI thread before the
	 * collage bitmap is swapped.
	 */
	@Override
	public void showPopView(SingleBlockView pathView) {
		if (mEditLayout.getVisibility() == View.VISIBLE) {
			closePopView();
		} else {
			mEditLayout.setVisibility(View.VISIBLE);
			mTempletLayout.setVisibility(View.GONE);
			mOfflineProcesser = new FilterOfflineProcesser(pathView.getSourceBitmap(), new FilterOfflineProcesser.IOfflineRenderCallback() {
				@Override
				public void onRendererOver() {
					final Bitmap targetBitmap = mOfflineProcesser.getTargetBitmap();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCollageView.changeBitmap(targetBitmap,targetBitmap);
						}
					});
				}
			},true);
			mCollageView.changeBitmap(mOfflineProcesser.getOriginalBitmap(),mOfflineProcesser.getTargetBitmap());
		}
	}

	/**
	 * Does nothing unless the panel is open. Adapters are reset before their onDestroy(false)
	 * runs. Nulling the processer afterwards makes later filter and seekbar callbacks return
	 * early.
	 */
	@Override
	public void closePopView() {
		if (mEditLayout.getVisibility() == View.VISIBLE) {
			mEditLayout.setVisibility(View.GONE);
			mTempletLayout.setVisibility(View.VISIBLE);
			mEditOperation.setVisibility(View.VISIBLE);
			mIntensitySeekBar.setVisibility(View.GONE);
			mCollageView.cancelSelectEdit();
			for (IBaseFilterAdaper ffa : mAdapters) {
				ffa.reset(true);
			}
			for (IBaseFilterAdaper ffa : mAdapters) {
				ffa.onDestroy(false);
			}
			mOfflineProcesser.destroy();
			mOfflineProcesser = null;
		}
	}

	@Override
	public void moveCollageCover(float upX, float upY) {
		// Offset of the current point from the recorded down point; for example, down (100,100)
		// and now (130,90) give (30,-10).
		float marinLeft = upX - mDownX;
		float marinTop = upY - mDownY;
		mCollageCover.setAddMargin(marinLeft, marinTop);
	}

	@Override
	public void closeCollageCoverAndChangBitmap() {
		// Hides the cover at once, while closeCollageCover animates it away; the cover's
		// visibility listener then lets the collage view end its change state.
		mCollageCover.setShow(false);
	}

	@Override
	public void closeCollageCover() {
		mCollageCover.startGoneAnimation();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.collage_border) {
			// Cycles through the border entries: with four entries, index 3 advances to 4 and
			// wraps to 0.
			mCurBorderIndex++;
			mCurBorderIndex %= BorderRes.length;
			mBorder.setImageResource(BorderRes[mCurBorderIndex]);
			mCollageView.setDistanceProgress(BorderProgress[mCurBorderIndex]);
            TcAgents.setEvent(this, "CollageSwitchBorder");
		} else if (id == R.id.edit_cancel) {
			showExitDialog();
            TcAgents.setEvent(this, "CollageCancel");
		} else if (id == R.id.edit_confirm) {
			// Closes an open exit dialog first so it does not stay over the save progress.
			if (mExitDialog != null && mExitDialog.isShowing()) {
				mExitDialog.dismiss();
			}
			startSaveImg();
            TcAgents.setEvent(this, "CollageSave");
		} else if (id == R.id.gallery) {
			GalleryActivity.startGalleryToCollage(this, REQUEST_CODE_SELECT_PIC);
            TcAgents.setEvent(this, "CollageReplace");
		} else if (id == R.id.rotate) {
			mCollageView.rotation(90);
            TcAgents.setEvent(this, "CollageRotate");
		} else if (id == R.id.filp_h) {
			mCollageView.flip(true);
            TcAgents.setEvent(this, "CollageFlipH");
		} else if (id == R.id.filp_v) {
			mCollageView.flip(false);
            TcAgents.setEvent(this, "CollageFlipV");
		} else if (id == R.id.store) {
			StoreActvity.startActivityForResult(this, STORE_REQUEST_CODE, 6);
		}
	}

	/**
	 * Renders the collage on the UI thread, since execute evaluates its argument before the task
	 * starts, then writes the JPG in the background. The success callback may come after the
	 * activity finishes, so it checks isFinishing both before and after posting to the UI thread.
	 * The loading dialog is dismissed whatever the result.
	 */
	private void startSaveImg() {
		AsyncTask<Bitmap, Integer, Boolean> task = new AsyncTask<Bitmap, Integer, Boolean>() {
			@Override
			protected void onPreExecute() {
				showLoading();
			}

			@Override
			protected Boolean doInBackground(Bitmap... params) {
				Bitmap bitmap = params[0];
				return PhotoHelper.saveBitmapAsJPG(PhotoCollageActivity.this,
						bitmap, new IEditSaveImageListner() {
							@Override
							public void callBack(boolean flag, Uri uri) {
								if (flag && !isFinishing()) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (!isFinishing()) {
												Toast.makeText(
														PhotoCollageActivity.this,
														R.string.success,
														Toast.LENGTH_SHORT)
														.show();
												BigPhotoActivity.finishAndStaBigAct(PhotoCollageActivity.this);
											}
										}
									});
								}
							}
						});
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				dismissLoading();
			}
		};
		task.execute(mCollageView.getCollageBitmap());
	}

	/**
	 * The progress dialog is created once and shown again on later calls. Errors, such as a window
	 * that is already gone, are printed rather than thrown.
	 */
	public void showLoading() {
		try {
			if (mLoading == null) {
				mLoading = DialogUtils.showConmonProgressDialog(this,false,false);
			} else {
				mLoading.show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			if (mLoading != null) {
				mLoading.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示退出对话框
	 */
	public void showExitDialog() {
		// The dialog is built once and reused. It closes on the back key but not on a touch
		// outside; the positive button finishes the activity.
		if (mExitDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mExitDialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.exit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
                            TcAgents.setEvent(PhotoCollageActivity.this, "CollageExit");
						}
					});
			builder.setMessage(R.string.edit_exit_dialog_content);
			mExitDialog = builder.create();
			mExitDialog.setCancelable(true);
			mExitDialog.setCanceledOnTouchOutside(false);
			mExitDialog.show();
		} else {
			mExitDialog.show();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back key so leaving always goes through the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			@Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent means no result was returned, so nothing is changed.
		if (data != null) {
			if (requestCode == REQUEST_CODE_SELECT_PIC) {
				final PhotoSourceBean sourceBean = data
						.getParcelableExtra(Intent.EXTRA_SUBJECT);
				if (sourceBean != null) {
					// Decodes the replacement photo sized for the current template count.
					// changeBitmap returns the index of the replaced block; a negative index means
					// none was replaced, and both parallel lists are then left untouched.
					mGetBitmapTask = new AsyncTask<Object, Void, Bitmap>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							showLoading();
						}

						@Override
						protected Bitmap doInBackground(Object... params) {
							return Decoder.getCollageBitmap(
									(PhotoSourceBean) params[0],
									(Integer) params[1]);
						}

						@Override
						protected void onPostExecute(Bitmap bitmap) {
							super.onPostExecute(bitmap);
							dismissLoading();
							if (bitmap != null && mCollageView != null) {
								int index = mCollageView.changeBitmap(bitmap);
								if (index >= 0) {
									mSourceBeans.set(index, sourceBean);
									mSourceBitmaps.set(index, bitmap);
								}
							}
						}
					};
					mGetBitmapTask.execute(sourceBean,
							mCollageView.getTempletNumber());
				}
			} else if (requestCode == STORE_REQUEST_CODE) {
				String filterPackageName = ResIntentUtil
						.parseResourcePackageName(data);
				if (!TextUtils.isEmpty(filterPackageName)) {
					selectFilter(filterPackageName);
				}
			}
		}
	}
	/**
	 * Returns without effect while the filter list has not been built yet. A result of -1 from
	 * getSelectPosition means no match. The scroll is posted so it runs after the adapter's
	 * selection change has been laid out.
	 */
	public void selectFilter(String filterPackageName) {
		if (mAdapters.size()==0) {
			return;
		}
		mAdapters.get(0).selectFilterByPackageName(filterPackageName);

		final RecyclerView recyclerView = mRecyclerViews.get(0);
		final int selectPosition = mAdapters.get(0).getSelectPosition();
		if (recyclerView != null && selectPosition != -1) {
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					recyclerView.smoothScrollToPosition(selectPosition);
				}
			});
		}
	}

	@Override
	public void onUpdateResource(int updateType) {
		// Refreshes every filter adapter on a filter update; before the list exists there is
		// nothing to refresh.
		if (updateType == ResourceType.FILTER.toInt() && mAdapters.size() > 0) {
			for (IBaseFilterAdaper ffa : mAdapters) {
				ffa.updateDatas();
			}
		}
	}

	/**
	 * Called when filter resources finish initialising. It is ignored once the activity is
	 * finishing; otherwise it builds the filter list and hides the loading dialog that
	 * initFilterList showed.
	 */
	private ResouceInitListener mResouceInitListener = new ResouceInitListener() {
		@Override
		public void initResourceCallBack(ResourceType resourceType, boolean bool) {
			if (isFinishing()) {
				return;
			}
			doFilterInit();
			dismissLoading();
		}
	};
}
