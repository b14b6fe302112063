/*
 * Shows a horizontal row of category tabs above a FrameLayout that stacks one horizontal filter
 * list per category, with only the selected list visible. Index 0 is always the local list, and
 * store categories are appended after it, so mTitles, mAdapters, mTypeView and mRecyclerViews
 * share the same indices. Adapter callbacks store the picked filter, sync the intensity seek bar
 * (progress 0–100 maps to 0.0–1.0) and hand the filter to the PhotoEditDelegate for rendering. Two
 * indices are tracked: the tab being shown, and the tab whose list holds the applied filter, which
 * the query methods read. Inflation must finish before initDatas or updateDatas is called;
 * setStoreDatas may come before or after.
 */
package com.miritix.camera.android.edit.filter.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.FilterDbHelper;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.adapter.FilterLocalListAdapter;
import com.miritix.camera.android.edit.filter.adapter.FilterStoreListAdapter;
import com.miritix.camera.android.edit.filter.adapter.FilterTypeAdapter;
import com.miritix.camera.android.edit.filter.utils.FilterOuterListener;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.edit.filter.utils.FilterTypeOuterListener;
import com.miritix.camera.android.edit.filter.utils.IBaseFilterAdaper;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterOperationView extends LinearLayout implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * List position 0 is treated as "no filter": the callbacks disable confirm and compare
	 * whenever the reported position equals 0.
	 */
	public static final int NO_FILTER_POSITON = 0;
	// 滤镜类型
	public static final int EDIT_FILTER_TYPE = 1; // 编辑
	public static final int CAMERA_FILTER_TYPE = 2; // 拍摄
	public static final int COLLAGE_FILTER_TYPE = 3; // 拼图
	private AppCompatSeekBar mIntensitySeekBar;
	private GPUImageFilter mCurrentFilter;
	private PhotoEditDelegate mEditDelegate;

	/**
	 * Starts with the LOCAL title added in the constructor; store category titles are appended in
	 * the map's key order.
	 */
	protected ArrayList<StoreTypeBean> mTitles = new ArrayList<StoreTypeBean>();

	protected ArrayList<View> mTypeView = new ArrayList<View>();
	protected ArrayList<RecyclerView> mRecyclerViews = new ArrayList<RecyclerView>();
	protected ArrayList<IBaseFilterAdaper> mAdapters = new ArrayList<IBaseFilterAdaper>();

	private FilterTypeAdapter mFilterTypeAdapter;
	private Context mContext;
	private String mSelectPackageName;

	/**
	 * Index of the tab whose list is currently visible.
	 */
	private int mSelectTypePosotion;
	/**
	 * Index of the tab whose list owns the applied selection. It differs from the visible index
	 * when the user browses another tab without picking anything there.
	 */
	private int mRealFilterselectTypePosotion;


	private RecyclerView mTypeRv;
	/**
	 * Kept so that initDatas can still build the store tabs when setStoreDatas was called before
	 * it.
	 */
	private StoreBeanWrapper mStoreBeanList;
	private FrameLayout mDataRootLyout;
	/**
	 * Read from the XML attribute and passed only to the local adapter; store adapters always
	 * receive EDIT_FILTER_TYPE.
	 */
	private int mType;

	public FilterOperationView(Context context) {
		this(context, null);
	}

	public FilterOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		if (attrs != null) {
			TypedArray typeArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.FilterOperationView);
			// Index 0 is the first attribute of the FilterOperationView styleable. Without attrs,
			// the field keeps its default of 0.
			mType = typeArray.getInt(0, EDIT_FILTER_TYPE);
			typeArray.recycle();
		}
		// The LOCAL placeholder at index 0 means mTitles.size() > 1 exactly when store tabs have
		// been added, which sortDatas relies on.
		mTitles.add(new StoreTypeBean(ResourceType.FILTER, -1, "LOCAL", null,
				-1));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only after inflation, so initView must run before initDatas, which
		// adds lists to mDataRootLyout.
		initView();
	}

	private void initView() {
		mDataRootLyout = (FrameLayout) findViewById(R.id.data_layout);
		mIntensitySeekBar = (AppCompatSeekBar) findViewById(R.id.filter_Intensity_seekbar);
		mTypeRv = (RecyclerView) findViewById(R.id.filter_type_recyclerview);

		findViewById(R.id.store).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Casts the context to Activity, so the view must be inflated with an Activity
				// context for the store button to work.
				StoreActvity.startActivityForResult((Activity) mContext,
						1,
						2);
			}
		});
		mIntensitySeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * The local adapter is added first so it sits at index 0; store tabs follow, then the tab row
	 * adapter is built, and finally the list at the current tab index is shown.
	 */
	public void initDatas() {
		List<DbFilterBean> datas = FilterDbHelper.getAllListByOrder();
		FilterLocalListAdapter localListAdapter = new FilterLocalListAdapter(
				mContext, mType, datas, new FilterOuterListener() {

					@Override
					public void setFilter(GPUImageFilter filter, int position,
							boolean isChangeFilterPosition) {
						mCurrentFilter = filter;
						// When a different item was picked, the seek bar takes the filter's own
						// intensity; otherwise the thumb stays where it is.
						resetIntensitySeekBarState(isChangeFilterPosition);
						// If the same item was reported again, the filter receives the seek bar's
						// current value, so progress 60 gives 0.6.
						if (!isChangeFilterPosition) {
							if (mCurrentFilter != null
									&& mCurrentFilter.isSupportIntensity()) {
								mCurrentFilter
										.setIntensity(mIntensitySeekBar
												.getProgress() / 100.0f);
							}

						} else {
							// The pick came from a tab other than the one that held the last
							// applied filter, so that older list's highlight is cleared, leaving
							// one highlighted item across all tabs.
							if (mRealFilterselectTypePosotion != mSelectTypePosotion) {
								IBaseFilterAdaper filterAdaper = mAdapters
										.get(mRealFilterselectTypePosotion);
								filterAdaper.reSetSelectPositon();
								((RecyclerView.Adapter) filterAdaper).notifyDataSetChanged();
							}
							// The visible tab now owns the applied filter; later calls to
							// getApplyCurrentFilter, onTouchCompare and isUseVipResource read from
							// it.
							mRealFilterselectTypePosotion = mSelectTypePosotion;

						}
						if (mEditDelegate != null) {
							mEditDelegate.setConfirmEnable(position != 0);
							mEditDelegate.setCompareEnable(position != 0);
							mEditDelegate.setFilter(mCurrentFilter);

						}

					}
				});
		mAdapters.add(localListAdapter);
		View view = createRecyclerViewAndBindDatas(localListAdapter);
		view.setVisibility(INVISIBLE);
		mTypeView.add(view);
		mDataRootLyout.addView(view);

		// Store data that arrived before this call is turned into tabs here; sortDatas adds their
		// lists after the local one.
		if (mStoreBeanList != null && mStoreBeanList.isAvailable()) {
			sortDatas(mStoreBeanList);
		}
		mFilterTypeAdapter = new FilterTypeAdapter(mTitles, getContext(),
				new FilterTypeOuterListener() {

					@Override
					public void onItemOnclik(int position) {
						// Tapping the visible tab does nothing. Switching tabs changes only which
						// list is shown; the applied filter and its owning index stay unchanged.
						if (mSelectTypePosotion == position) {
							return;
						}
						mSelectTypePosotion = position;

						setSelectTypeRecyclerViewVisiable();
					}
				});

		LinearLayoutManager linearLayoutManagerTitle = new LinearLayoutManager(
				getContext());

		linearLayoutManagerTitle.setOrientation(LinearLayoutManager.HORIZONTAL);
		mTypeRv.setLayoutManager(linearLayoutManagerTitle);
		mTypeRv.setAdapter(mFilterTypeAdapter);
		mTypeRv.setItemAnimator(null);

		// Both indices start at 0, so the local list is shown first.
		setSelectTypeRecyclerViewVisiable();
	}

	/**
	 * Matches children by identity against mTypeView, so every entry there must already have been
	 * added to mDataRootLyout.
	 */
	private void setSelectTypeRecyclerViewVisiable() {
		View selectView = mTypeView.get(mSelectTypePosotion);
		int childCount = mDataRootLyout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = mDataRootLyout.getChildAt(i);
			if (childAt == selectView) {
				childAt.setVisibility(VISIBLE);
			} else {
				childAt.setVisibility(INVISIBLE);
			}
		}
	}

	private void sortDatas(StoreBeanWrapper list) {
		// Store tabs are built at most once: a second store list passed later is ignored, and no
		// tabs are duplicated.
		if (mTitles.size() > 1) {
			return;
		}
		// Tab i+1 pairs with the i-th list from values(), so the match depends on the map
		// iterating keySet and values in the same order.
		Map<StoreTypeBean, List<DbStoreBean>> storeTypeBeanListMap = list
				.getStoreTypeBeanListMap();
		Set<StoreTypeBean> keys = storeTypeBeanListMap.keySet();
		Iterator<StoreTypeBean> iterator = keys.iterator();
		while (iterator.hasNext()) {
			StoreTypeBean next = iterator.next();
			mTitles.add(next);
		}
		Collection<List<DbStoreBean>> values = storeTypeBeanListMap.values();
		Iterator<List<DbStoreBean>> iterator2 = values.iterator();
		while (iterator2.hasNext()) {
			List<DbStoreBean> next = iterator2.next();
			// Each store category gets its own adapter, appended to mAdapters at the same index as
			// its title in mTitles.
			FilterStoreListAdapter listAdapter = new FilterStoreListAdapter(
					getContext(), EDIT_FILTER_TYPE, next,
					new FilterOuterListener() {

						@Override
						public void setFilter(GPUImageFilter filter,
								int position, boolean isChangeSelectPosition) {
							mCurrentFilter = filter;
							// This handler works the same way as the local list's callback:
							// intensity sync, clearing the old tab's highlight, then forwarding to
							// the delegate.
							resetIntensitySeekBarState(isChangeSelectPosition);
							if (!isChangeSelectPosition) {
								if (mCurrentFilter != null
										&& mCurrentFilter.isSupportIntensity()) {
									mCurrentFilter
											.setIntensity(mIntensitySeekBar
													.getProgress() / 100.0f);
								}
							} else {
								if (mRealFilterselectTypePosotion != mSelectTypePosotion) {
									IBaseFilterAdaper filterAdaper = mAdapters
											.get(mRealFilterselectTypePosotion);
									filterAdaper.reSetSelectPositon();
									((RecyclerView.Adapter) filterAdaper).notifyDataSetChanged();
								}
								mRealFilterselectTypePosotion = mSelectTypePosotion;
							}
							if (mEditDelegate != null) {
								mEditDelegate.setConfirmEnable(position != 0);
								mEditDelegate.setCompareEnable(position != 0);
								mEditDelegate.setFilter(mCurrentFilter);
							}
						}
					});
			mAdapters.add(listAdapter);
			View view = createRecyclerViewAndBindDatas(listAdapter);
			view.setVisibility(INVISIBLE);
			mTypeView.add(view);
			mDataRootLyout.addView(view);
		}

		// When called from initDatas the tab adapter is not built yet and will read mTitles
		// itself; the refresh matters only when setStoreDatas arrives later.
		if (mFilterTypeAdapter != null) {
			mFilterTypeAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The inflated root goes into the FrameLayout, while the inner RecyclerView is kept in
	 * mRecyclerViews so selectFilter can scroll it.
	 */
	private View createRecyclerViewAndBindDatas(RecyclerView.Adapter adapter) {
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.filter_recycle_layout, null);
		RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.recylerview);
		mRecyclerViews.add(rv);
		LinearLayoutManager linearLayoutManagerTitle = new LinearLayoutManager(
				getContext());

		linearLayoutManagerTitle.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv.setLayoutManager(linearLayoutManagerTitle);

		rv.setAdapter(adapter);
		rv.setItemAnimator(null);
		return rootView;
	}

	/**
	 * The seek bar is hidden for a null filter or one without intensity. It is moved only when a
	 * new item was picked, so the user's setting survives a repeated pick.
	 */
	private void resetIntensitySeekBarState(boolean isChangeFilterPosition) {
		boolean isSupportIntensity = FilterPluginHelper
				.isFilterSupportIntensity(mCurrentFilter);
		mIntensitySeekBar.setVisibility(isSupportIntensity ? VISIBLE : GONE);
		if (mCurrentFilter == null || !isSupportIntensity
				|| !isChangeFilterPosition) {
			return;
		}
		// Intensity is scaled to 0–100 and clamped: 0.42 gives 42, and 1.3 is capped at 100.
		int progress = (int) Math
				.min(100.0f, Math.max(0, mCurrentFilter.getIntensity() * 100));
		mIntensitySeekBar.setProgress(progress);
	}

	/**
	 * Also fires for the programmatic setProgress in resetIntensitySeekBarState, so the clamped
	 * value is written back to the filter and a render is requested.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 根据进度去设置滤镜对应的value
		if (mCurrentFilter != null) {
			// 产生的是0-100的进度
			mCurrentFilter.setIntensity(progress / 100.0f);
			// 需要重新渲染
			if (mEditDelegate != null) {
				mEditDelegate.requestRender();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void setPhotoEditDelegate(PhotoEditDelegate delegate) {
		mEditDelegate = delegate;
	}

	/**
	 * Forwards to the adapter that owns the applied filter, not necessarily the visible one.
	 */
	public void onTouchCompare(boolean isTouch) {
		IBaseFilterAdaper iBaseFilterAdaper = mAdapters
				.get(mRealFilterselectTypePosotion);
		if (iBaseFilterAdaper != null) {
			iBaseFilterAdaper.onTouchCompare(isTouch);
		}

	}

	/**
	 * Every adapter other than the local one is treated as a FilterStoreListAdapter. The result is
	 * true only when the selected bean needs payment and the user is not SVip.
	 */
	public boolean isUseVipResource() {
		// 获取当前选中的
		IBaseFilterAdaper iBaseFilterAdaper = mAdapters
				.get(mRealFilterselectTypePosotion);
		boolean needPay;
		if (iBaseFilterAdaper instanceof FilterLocalListAdapter) {
			DbFilterBean currentSelectFilterBean = ((FilterLocalListAdapter) iBaseFilterAdaper)
					.getCurrentSelectFilterBean();
			needPay = currentSelectFilterBean.isNeedPay();
		} else {
			DbStoreBean currentSelectFilterBean = ((FilterStoreListAdapter) iBaseFilterAdaper)
					.getCurrentSelectFilterBean();
			needPay = currentSelectFilterBean.isNeedPay();
		}
		return !VipHelper.isSVip() && needPay;
	}

	/**
	 * The seek bar value is applied before returning, so the filter carries the intensity shown on
	 * screen; progress 60 becomes 0.6.
	 */
	public GPUImageFilter getApplyCurrentFilter() {
		GPUImageFilter currentSelectFilter = mAdapters
				.get(mRealFilterselectTypePosotion).getApplyCurrentFilter();

		if (currentSelectFilter != null
				&& currentSelectFilter.isSupportIntensity()) {
			currentSelectFilter.setIntensity(mIntensitySeekBar.getProgress() / 100.0f);
		}
		return currentSelectFilter;
	}

	public String getApplyCurrentFilterPkg() {
		return mAdapters.get(mRealFilterselectTypePosotion).getApplyCurrentFilterPkg();
	}

	/**
	 * Every adapter is reset with clearTemp true, then each adapter's onDestroy is called with
	 * false, and the requested package is forgotten.
	 */
	public void reset() {
		for (IBaseFilterAdaper adapter : mAdapters) {
			adapter.reset(true);
		}
		onDestroy(false);
		mSelectPackageName = null;
	}

	public void onDestroy(boolean shutDownThreadPoor) {
		for (IBaseFilterAdaper adapter : mAdapters) {
			adapter.onDestroy(shutDownThreadPoor);
		}
	}

	/**
	 * The first call builds all the lists; later calls only refresh the visible tab's list.
	 */
	public void updateDatas() {
		if (mAdapters.size() == 0) {
			initDatas();
			return;
		}
		((RecyclerView.Adapter) mAdapters.get(mSelectTypePosotion)).notifyDataSetChanged();
	}

	/**
	 * A null or unknown category selects the LOCAL tab 0; a known category is found with
	 * mTitles.indexOf, which uses equals.
	 */
	public void selectFilter(String packageName, StoreTypeBean storeTypeBean) {
		mSelectPackageName = packageName;
		int position = 0;
		if (storeTypeBean == null) {
			position = 0;
		} else {
			if (mTitles.contains(storeTypeBean)) {
				position = mTitles.indexOf(storeTypeBean);
			} else {
				position = 0;
			}
		}

		// On a tab change, the old visible list's highlight is cleared before switching. The tab
		// row is scrolled after a post so the change is laid out first.
		if (position != mSelectTypePosotion) {
			IBaseFilterAdaper filterAdaper = mAdapters
					.get(mSelectTypePosotion);
			filterAdaper.reSetSelectPositon();
			((RecyclerView.Adapter) filterAdaper).notifyDataSetChanged();
			mSelectTypePosotion = position;
			setSelectTypeRecyclerViewVisiable();
			mFilterTypeAdapter.setSelectPosition(mSelectTypePosotion);
			mFilterTypeAdapter.notifyDataSetChanged();
			mTypeRv.post(new Runnable() {

				@Override
				public void run() {
					mTypeRv.smoothScrollToPosition(mSelectTypePosotion);

				}
			});
		}

		if (mAdapters.get(mSelectTypePosotion) != null) {
			mAdapters.get(mSelectTypePosotion).selectFilterByPackageName(
					packageName);
			final RecyclerView recyclerView = mRecyclerViews
					.get(mSelectTypePosotion);
			final int selectPosition = mAdapters.get(mSelectTypePosotion)
					.getSelectPosition();

			// A selectPosition of -1 means the adapter found no item for the package, so nothing
			// is scrolled.
			if (recyclerView == null || selectPosition == -1) {
				return;
			}

			recyclerView.post(new Runnable() {

				@Override
				public void run() {
					recyclerView.smoothScrollToPosition(selectPosition);
				}
			});
		}
	}

	/**
	 * Asks every adapter to reload its data; nothing happens before initDatas has run.
	 */
	public void refleshDatas() {
		if (mAdapters.size() > 0) {
			for (IBaseFilterAdaper adapter : mAdapters) {
				adapter.updateDatas();
			}
		}

	}

	/**
	 * If the lists already exist, the store tabs are built now; otherwise initDatas builds them
	 * from the stored value.
	 */
	public void setStoreDatas(StoreBeanWrapper list) {
		mStoreBeanList = list;
		if (!mAdapters.isEmpty()) {
			sortDatas(mStoreBeanList);
		}
	}

}
