/*
 * Shows the cutout templates of one tab in a two-column grid. The activity calls setDatas before
 * the fragment is shown; it records the position and queries the database on the database executor
 * for store type position + 1. The result replaces cutoutLists and is pushed to the adapter on the
 * UI thread if initUI has already created it. If the query finishes first, initUI hands the
 * adapter the list already loaded, so either order ends with the same data.
 */
package com.miritix.camera.android.cutout.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.cutout.adapter.CutoutFragmentListAdapter;
import com.miritix.camera.android.cutout.widget.SpacesItemDecoration;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.StoreTypeConverter;
import com.miritix.camera.android.database.cutout.DbCutoutBean;
import com.miritix.camera.android.shoot.fragment.BaseFragment;
import com.miritix.camera.android.util.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class CutoutTemplateFragment extends BaseFragment {



    private CutoutFragmentListAdapter cutoutFragmentListAdapter;

    /**
     * Replaced, not filled, by the database query result; initUI passes whatever list is current.
     */
    List<DbCutoutBean> cutoutLists = new ArrayList<>();

    /**
     * Tab index given to setDatas and passed to the adapter with the list.
     */
    private int viewPosition = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_cutout_layout;
    }

    @Override
    protected void initUI() {
        RecyclerView cutoutRecycler = (RecyclerView) mRootView.findViewById(R.id.cutout_recycler);
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getNonNullActivity(), 2, LinearLayoutManager.VERTICAL, false);
        cutoutRecycler.setLayoutManager(linearLayoutManager);


        cutoutFragmentListAdapter = new CutoutFragmentListAdapter(getNonNullActivity());
        cutoutRecycler.addItemDecoration(new SpacesItemDecoration(false));
        cutoutFragmentListAdapter.setDatas(cutoutLists,viewPosition);
        cutoutRecycler.setAdapter(cutoutFragmentListAdapter);

    }

    @Override
    protected void initData() {

    }

    /**
     * Runs the query off the UI thread; the final parameter lets the runnables reuse the position.
     */
    public void setDatas(final int position) {
        viewPosition = position;
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Store types are one-based against the zero-based tab position: position 0
                // queries type 1, position 3 type 4.
                int[] ints={position+1};
                cutoutLists = ResourceDatabase.getDatabase(CameraApp.getApplication()).getCutoutDao().getCutoutByStoreType(StoreTypeConverter.toType(ints));
                // Adapter updates must happen on the UI thread.
                getNonNullActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null until initUI runs; in that case initUI picks up cutoutLists itself.
                        if (cutoutFragmentListAdapter != null) {
                            cutoutFragmentListAdapter.setDatas(cutoutLists,position);
                        }
                    }
                });
            }
        });
    }
}
