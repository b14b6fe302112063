/*
 * Lists the store items of one category on a single screen. onCreate reads the item list, the
 * category bean and an entrance code from the intent, and finishes when the list is null or empty.
 * bindData puts the category name in the header and feeds the items to a vertical RecyclerView
 * through FilterDetailAdapter. When the screen is destroyed it detaches itself from
 * DownloadManager.
 */
package com.miritix.camera.android.store.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.store.adapter.FilterDetailAdapter;

import java.util.ArrayList;

public class FilterDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The items come from a raw ArrayList cast of the serializable extra.
     */
    private ArrayList<DbStoreBean> mDatas;

    private StoreTypeBean mTitle;

    public static final String EXTRA_TYPE_DATA = "type_datas";

    public static final String EXTRA_TYPE_BEAN = "type_bean";

    private TextView mTypeTv;

    private RecyclerView mRecyclerView;

    /**
     * Read from "extra_entrance", 0 when absent; it can also be changed later through the public
     * setter.
     */
    private int mStoreEntrance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_detail_activity);


        Intent intent = getIntent();
        if (intent != null) {
            mDatas =
                    (ArrayList) getIntent()
                            .getSerializableExtra(EXTRA_TYPE_DATA);

            mStoreEntrance = intent.getIntExtra("extra_entrance", 0);

            mTitle =
                    (StoreTypeBean) getIntent()
                            .getSerializableExtra(EXTRA_TYPE_BEAN);

            // Both a null list and an empty list end the screen.
            if (mDatas == null || mDatas.size() == 0) {
                finish();
            }
        }

        initView();
        bindData();
    }

    private void bindData() {
        mTypeTv.setText(mTitle.getName());

        // A vertical LinearLayoutManager stacks the items one per row in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        FilterDetailAdapter adapter = new FilterDetailAdapter(this, mDatas, mTitle);

        mRecyclerView.setAdapter(adapter);
    }



    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mTypeTv = (TextView) findViewById(R.id.type_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recylerview);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gives other objects the entrance code this screen was opened with.
     */
    public int getStoreEntrance() {
        return mStoreEntrance;
    }

    public void setStoreEntrance(int storeEntrance) {
        mStoreEntrance = storeEntrance;
    }

    /**
     * Packs the list, the category bean and the entrance code under the keys that onCreate reads
     * back.
     */
    public static void startActivityForResult(Activity activity, ArrayList<DbStoreBean> data,
                                              StoreTypeBean typeBean, int stickerEnter, int requestCode) {
        Intent intent = new Intent(activity, FilterDetailActivity.class);
        intent.putExtra(FilterDetailActivity.EXTRA_TYPE_DATA, data);
        intent.putExtra(FilterDetailActivity.EXTRA_TYPE_BEAN, typeBean);
        intent.putExtra("extra_entrance", stickerEnter);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes from DownloadManager any listener registered against this activity, so no
        // download callbacks arrive after destruction.
        DownloadManager.getInstance().removeDownloadListener(this);
    }
}
