/*
 * Shows a camera filter picker: a row of category tabs, one horizontal filter list per category,
 * and a seek bar for filter intensity. Loading starts in checkInitDatasState or setApplyData.
 * setFilterDatas builds the local list and asks the store provider for store categories, which
 * sortDatas appends. mTitles, mAdapters, mTypeView and mRecyclerViews are parallel lists indexed
 * by category position. mSelectTypePosotion is the category on screen, while
 * mRealFilterselectTypePosotion is the category whose list last applied a filter. setCameraView
 * must be called before any filter is picked, because the pick callbacks call the preview
 * directly.
 */
package com.miritix.camera.android.shoot.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.database.FilterDbHelper;
import com.miritix.camera.android.database.ResouceInitListener;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.adapter.FilterLocalListAdapter;
import com.miritix.camera.android.edit.filter.adapter.FilterStoreListAdapter;
import com.miritix.camera.android.edit.filter.adapter.FilterTypeAdapter;
import com.miritix.camera.android.edit.filter.utils.FilterOuterListener;
import com.miritix.camera.android.edit.filter.utils.FilterTypeOuterListener;
import com.miritix.camera.android.edit.filter.utils.IBaseFilterAdaper;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.util.DialogUtils;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 相机滤镜
 */

public class FilterControlView extends FrameLayout {

	//seekbar
	private DiscreteSeekBar numberSeekBar;
	//类型的rv
	private RecyclerView mTypeRv;
	/**
	 * Holds one inflated list view per category; only the view of the shown category is visible.
	 */
	private FrameLayout mDataRootLyout;
	/**
	 * The filter last picked from any list; the seek bar writes its intensity into it.
	 */
	public GPUImageFilter mFilter;
	/**
	 * Copied from mFilter on each pick; the seek bar changes intensity only while this is true.
	 */
	private boolean supportIntensity;

	/**
	 * Index into mTitles, mAdapters, mTypeView and mRecyclerViews of the category currently shown.
	 */
	private int mSelectTypePosotion;
	private String mSelectPackageName;
	/**
	 * Stays null until setFilterDatas has run, so setFilterDatas, hasInit and setApplyData use it
	 * as the "data loaded" flag.
	 */
	private FilterTypeAdapter mFilterTypeAdapter;
	private CustomPreview cameraView;
	//因为类型可能会变化 所以要记住上一次选中的是哪个类型 来重置其选中的参数
	private int mRealFilterselectTypePosotion;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * Runs when filter resource initialisation ends: closes the progress dialog and builds the
	 * lists, even when isSuccess is false.
	 */
	private ResouceInitListener mResouceInitListener = new ResouceInitListener() {
		@Override
		public void initResourceCallBack(ResourceType resourceType, boolean isSuccess) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			setFilterDatas();
		}
	};
	/**
	 * Category titles: index 0 is the LOCAL entry added in the constructor, and store categories
	 * follow it.
	 */
	protected ArrayList<StoreTypeBean> mTitles = new ArrayList<>();
	protected ArrayList<View> mTypeView = new ArrayList<>();
	protected ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();
	/**
	 * Adapters in the same order as mTitles: the local adapter first, then one adapter per store
	 * category.
	 */
	protected ArrayList<IBaseFilterAdaper> mAdapters = new ArrayList<>();
	private StoreBeanWrapper mStoreBeanList;
	/**
	 * Caches the wrapper so that setFilterDatas can apply data that arrived earlier, and appends
	 * the store categories.
	 */
	private StoreDataProvider.IStoreDataListener mIStoreDataListener = new StoreDataProvider.IStoreDataListener() {

		@Override
		public void onStoreDataChanged(ResourceType mType, StoreBeanWrapper storeBeanList) {
			mStoreBeanList = storeBeanList;
			sortDatas(mStoreBeanList);
		}

	};

	public FilterControlView(@NonNull Context context) {
		this(context, null);
	}

	public FilterControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The LOCAL title is added before any data, so the local category is always tab 0.
	 */
	public FilterControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		mTitles.add(new StoreTypeBean(ResourceType.FILTER, -1, "LOCAL", null, -1));
		LayoutInflater.from(context).inflate(R.layout.fitler_control_layout, this);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * If filter resources are already initialised, builds the lists now; otherwise shows a
	 * progress dialog and waits for mResouceInitListener.
	 */
	public void checkInitDatasState() {
		if (ResourceInitManager.getInstance().getResourceInitState(ResourceType.FILTER)) {
			setFilterDatas();
		} else {
			mProgressDialog = DialogUtils.showProgressDialog(getContext(), true, false);
			ResourceInitManager.getInstance().addListener(ResourceType.FILTER, mResouceInitListener);
		}
	}

	/**
	 * Consumes every touch so that touches on this panel do not reach views below it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	private void initView() {
		numberSeekBar = (DiscreteSeekBar) findViewById(R.id.filter_seek_bar);
		mTypeRv = (RecyclerView) findViewById(R.id.filter_type_recyclerview);
		mDataRootLyout = (FrameLayout) findViewById(R.id.data_layout);
		// Opens the store for result with request code 10001 and logs one event per camera mode;
		// the cast requires the context to be an Activity.
		findViewById(R.id.store).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreActvity.startActivityForResult(((Activity) mContext), 10001, 5);

				if (cameraView != null) {
					CameraMode mode = cameraView.getCameraMode();
					if (mode == CameraMode.PHOTO) {
						TcAgents.setEvent(mContext, "PhotostoreCli");
					} else if (mode == CameraMode.VIDEO) {
						TcAgents.setEvent(mContext, "VideostoreCli");
					} else if (mode == CameraMode.LIVE) {
						TcAgents.setEvent(mContext, "LivestoreCli");
					}
				}
			}
		});
		// Stays hidden until a filter that supports intensity is picked.
		numberSeekBar.setVisibility(View.GONE);
		numberSeekBar.setOnSeekbarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Changes made in code, such as setProgress in resetIntensitySeekBarState, are
				// ignored so they don't write back into the filter. For example, a user progress
				// of 75 becomes intensity 0.75.
				if (!fromUser) return;
				float intensity = progress * 1.0f / 100;
				if (supportIntensity && mFilter != null) {
					mFilter.setIntensity(intensity);
				}
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

	/**
	 * Mode 1 gives the seek bar a white background when 150dp in pixels is less than a quarter of
	 * the screen height. For example, at density 3 that is 450px, and on a 2000px screen the limit
	 * is 500px, so the background is white.
	 */
	public void changePreviewMode(int previewMode) {
		if (previewMode == 1) {

			int translationY = DimensUtil.dip2px(mContext, 150);

			int top = (int) (ScreenUtil.SCREEN_HEIGHT * 0.25f);
			if (translationY < top) {
				numberSeekBar.setBackgroundColor(Color.WHITE);
			} else {
				numberSeekBar.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			numberSeekBar.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Builds the local list and the tab row once, then shows the tab at mSelectTypePosotion.
	 */
	private void setFilterDatas() {
		if (mFilterTypeAdapter != null) {
			return;// 防止重复请求数据
		}
		// The store categories arrive later through mIStoreDataListener.
		StoreDataProvider.impl().requestStoreData(ResourceType.FILTER, true, mIStoreDataListener);

		List<DbFilterBean> localFiltertBeans = FilterDbHelper
				.getAllListByOrder();
		FilterLocalListAdapter mFilterAdapter = new FilterLocalListAdapter(mContext,
				2, localFiltertBeans, new FilterOuterListener() {

					// Stores the picked filter, syncs the seek bar, clears the selection of the
					// previous category's list, marks this category as the applied one, then sends
					// the filter to the preview.
					@Override public void setFilter(GPUImageFilter filter, int type, boolean isChangeFilterPosition) {
						mFilter = filter;
						resetIntensitySeekBarState();
						// Example: a filter was applied from category 2 and the user now picks one
						// in category 0, so adapter 2 loses its highlight.
						if (mRealFilterselectTypePosotion != mSelectTypePosotion) {
							IBaseFilterAdaper oldSelectedAdapater = mAdapters.get(mRealFilterselectTypePosotion);
							oldSelectedAdapater.reSetSelectPositon();
							((RecyclerView.Adapter) oldSelectedAdapater).notifyDataSetChanged();
						}
						mRealFilterselectTypePosotion = mSelectTypePosotion;
						cameraView.setFilter(filter, null, 1);
					}
				});
		// The local list is appended here to line up with the LOCAL title at index 0 of mTitles.
		mAdapters.add(mFilterAdapter);
		View localFilterView = createRecyclerViewAndBindDatas(mFilterAdapter);
		//先不显示
		localFilterView.setVisibility(View.INVISIBLE);
		mTypeView.add(localFilterView);
		mDataRootLyout.addView(localFilterView);
		// Store data that arrived before this point is applied now.
		if (mStoreBeanList != null && mStoreBeanList.isAvailable()) {
			sortDatas(mStoreBeanList);
		}

		// A tap on a tab only switches the visible list; the applied filter and
		// mRealFilterselectTypePosotion do not change until the user picks an item.
		mFilterTypeAdapter = new FilterTypeAdapter(mTitles, getContext(), new FilterTypeOuterListener() {
			@Override
			public void onItemOnclik(int position) {
				if (mSelectTypePosotion == position) {
					return;
				}
				mSelectTypePosotion = position;
				((RecyclerView.Adapter) mAdapters.get(mSelectTypePosotion)).notifyDataSetChanged();
				setSelectTypeRecyclerViewVisiable();
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		mTypeRv.setLayoutManager(linearLayoutManager);
		mTypeRv.setAdapter(mFilterTypeAdapter);
		// With no item animator, a notifyDataSetChanged refresh runs without change animations.
		mTypeRv.setItemAnimator(null);
		setSelectTypeRecyclerViewVisiable();

	}

	/**
	 * Runs at most once: any title beyond LOCAL means the store categories were already added.
	 * Keys and values come from the same map, so title i+1 matches adapter i+1.
	 */
	private void sortDatas(StoreBeanWrapper storeBeanList) {
		if (mTitles.size() > 1) {
			return;// 有商店数据
		}
		Map<StoreTypeBean, List<DbStoreBean>> map = storeBeanList.getStoreTypeBeanListMap();
		Set<StoreTypeBean> stringSet = map.keySet();
		Iterator<StoreTypeBean> keyIsts = stringSet.iterator();
		while (keyIsts.hasNext()) {
			mTitles.add(keyIsts.next());
		}
		Iterator<List<DbStoreBean>> valueList = map.values().iterator();
		while (valueList.hasNext()) {
			List<DbStoreBean> value = valueList.next();
			// Each store category gets its own adapter whose pick callback works like the local
			// one.
			FilterStoreListAdapter filterStoreListAdapter = new FilterStoreListAdapter(getContext(),
					1, value, new FilterOuterListener() {

						@Override public void setFilter(GPUImageFilter filter, int type, boolean isChangeFilterPosition) {
							mFilter = filter;
							resetIntensitySeekBarState();
							if (mRealFilterselectTypePosotion != mSelectTypePosotion) {
								IBaseFilterAdaper oldSelectedAdapater = mAdapters.get(mRealFilterselectTypePosotion);
								oldSelectedAdapater.reSetSelectPositon();
								((RecyclerView.Adapter) oldSelectedAdapater).notifyDataSetChanged();
							}
							mRealFilterselectTypePosotion = mSelectTypePosotion;
							cameraView.setFilter(filter, null, 1);
						}
					});
			mAdapters.add(filterStoreListAdapter);
			View localSVIPFilterView = createRecyclerViewAndBindDatas(filterStoreListAdapter);
			//先不显示
			localSVIPFilterView.setVisibility(View.INVISIBLE);
			mTypeView.add(localSVIPFilterView);
			mDataRootLyout.addView(localSVIPFilterView);

		}
		// The tab adapter may not exist yet if store data arrives first; setFilterDatas then
		// builds it from the full mTitles.
		if (mFilterTypeAdapter != null) {
			mFilterTypeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Compares views by identity and makes the others INVISIBLE, not GONE, so they keep their
	 * layout.
	 */
	private void setSelectTypeRecyclerViewVisiable() {
		View targetView = mTypeView.get(mSelectTypePosotion);
		int n = mDataRootLyout.getChildCount();
		for (int i = 0; i < n; i++) {
			View c = mDataRootLyout.getChildAt(i);
			if (c == targetView) {
				c.setVisibility(View.VISIBLE);
			} else {
				c.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Inflates without a parent, and the caller adds the root to mDataRootLyout. The RecyclerView
	 * is recorded in mRecyclerViews in the same order as mAdapters.
	 */
	private View createRecyclerViewAndBindDatas(RecyclerView.Adapter recyclerAdapter) {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.filter_recycle_layout, null);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recylerview);
		mRecyclerViews.add(recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager
				.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(recyclerAdapter);
		recyclerView.setItemAnimator(null);
		return rootView;
	}

	/**
	 * Requires mFilter to be set. Intensity 0..1 maps to progress 0..100 by truncation, so 0.657
	 * becomes 65.
	 */
	private void resetIntensitySeekBarState() {
		//重新设置滤镜的参数
		supportIntensity = mFilter.isSupportIntensity();
		float intensity = mFilter.getIntensity();
		numberSeekBar.setProgress((int) (intensity * 100));
		if (supportIntensity) {
			numberSeekBar.setVisibility(View.VISIBLE);
		} else {
			numberSeekBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断用户是否使用了 非SVIP的资源
	 */
	public boolean isUseVipResource() {

		// Checks the category that last applied a filter, not the one shown. Returns true only
		// when the user is not SVIP and the selected item needs payment or is locked. With no
		// selection or no adapters it returns false. Any adapter other than the local one is cast
		// to the store adapter type.
		if (mAdapters.size() > 0) {
			IBaseFilterAdaper baseAdapter = mAdapters.get(mRealFilterselectTypePosotion);

			if (baseAdapter instanceof FilterLocalListAdapter) {
				DbFilterBean bean = ((FilterLocalListAdapter) baseAdapter).getCurrentSelectFilterBean();
				boolean nonSVipRes = false;
				if (bean != null) {
					nonSVipRes = bean.isNeedPay() || bean.isLock();
				}
				return (!VipHelper.isSVip() && nonSVipRes);
			} else {
				DbStoreBean bean = ((FilterStoreListAdapter) baseAdapter).getCurrentSelectFilterBean();
				boolean nonSVipRes = false;
				if (bean != null) {
					nonSVipRes = bean.isNeedPay() || bean.isLock();
				}
				return (!VipHelper.isSVip() && nonSVipRes);

			}
		}
		return false;
	}

	/**
	 * Returns the package of the applied filter, or an empty string before any list is built.
	 */
	public String getFilterParams() {
		String packageName = "";
		if (mAdapters.size() > 0) {
			IBaseFilterAdaper baseAdapter = mAdapters.get(mRealFilterselectTypePosotion);
			packageName = baseAdapter.getApplyCurrentFilterPkg();
		}
		return packageName;
	}

	/**
	 * Returns the tabs to category 0, stops waiting for resource initialisation, and resets the
	 * adapter that applied the filter, passing needSetOriginalFilter to it;
	 * mRealFilterselectTypePosotion keeps its value.
	 */
	public void reset(boolean needSetOriginalFilter) {
		if (mFilterTypeAdapter != null) {// 防止没有加载过数据
			mFilterTypeAdapter.reset();
			mFilterTypeAdapter.notifyDataSetChanged();
		}
		mSelectTypePosotion = 0;
		if (!mTypeView.isEmpty()) {
			setSelectTypeRecyclerViewVisiable();
		}
		ResourceInitManager.getInstance().removeListener(ResourceType.FILTER, mResouceInitListener);
		mSelectPackageName = null;
		IBaseFilterAdaper baseAdapter = mAdapters.isEmpty() ? null : mAdapters.get(mRealFilterselectTypePosotion);
		if (baseAdapter != null) {
			baseAdapter.reset(needSetOriginalFilter);
			((RecyclerView.Adapter) baseAdapter).notifyDataSetChanged();
		}
	}

	public boolean hasInit() {
		return mFilterTypeAdapter != null;
	}

	public void setCameraView(CustomPreview cameraView) {
		this.cameraView = cameraView;
	}

	/**
	 * Builds the lists if needed, without checking resource initialisation, then selects the
	 * package in the LOCAL category.
	 */
	public void setApplyData(String packageName) {
		if (mFilterTypeAdapter == null) {
			setFilterDatas();
		}
		selectFilter(packageName, null);
	}

	/**
	 * Chooses the category from storeTypeBean, using 0 when it is null or unknown. It switches
	 * tabs when needed and clears the old list's selection, then selects the package and scrolls
	 * to it. It needs the lists built first, because it reads mFilterTypeAdapter and mAdapters.
	 */
	public void selectFilter(String packageName, StoreTypeBean storeTypeBean) {
		mSelectPackageName = packageName;
		final int selectType;
		if (storeTypeBean == null) {
			selectType = 0;
		} else {
			if (mTitles.contains(storeTypeBean)) {
				selectType = mTitles.indexOf(storeTypeBean);
			} else
				selectType = 0;
		}
		if (selectType != mSelectTypePosotion) {
			IBaseFilterAdaper oldSelectedAdapater = mAdapters.get(mSelectTypePosotion);
			oldSelectedAdapater.reSetSelectPositon();
			((RecyclerView.Adapter) oldSelectedAdapater).notifyDataSetChanged();
			mSelectTypePosotion = selectType;
			setSelectTypeRecyclerViewVisiable();
			mFilterTypeAdapter.setSelectPosition(mSelectTypePosotion);
			mFilterTypeAdapter.notifyDataSetChanged();
			// Posting defers the scroll until the RecyclerView has processed the change
			// notification.
			mTypeRv.post(new Runnable() {
				@Override
				public void run() {
					mTypeRv.smoothScrollToPosition(mSelectTypePosotion);
				}
			});
		}
		IBaseFilterAdaper targetAdapter = mAdapters.get(mSelectTypePosotion);
		if (targetAdapter != null) {
			targetAdapter.selectFilterByPackageName(packageName);
			final RecyclerView recyclerView = mRecyclerViews.get(mSelectTypePosotion);
			// A result of -1 means the package was not found in this list, so no scroll happens.
			final int selectPosition = mAdapters.get(mSelectTypePosotion).getSelectPosition();
			if (recyclerView != null && selectPosition != -1) {
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						recyclerView.smoothScrollToPosition(selectPosition);
					}
				});
			}
		}
	}

	/**
	 * Asks every adapter to reload its data; before loading the list is empty and nothing happens.
	 */
	public void updateResource() {
		if (mAdapters.size() > 0) {
			for (IBaseFilterAdaper adapter : mAdapters) {
				adapter.updateDatas();
			}
		}
	}
}
