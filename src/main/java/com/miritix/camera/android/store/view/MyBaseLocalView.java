/*
 * Frame layout for managing locally stored resources: a vertical RecyclerView plus select-all,
 * delete and cancel buttons whose clicks are forwarded to the adapter. Subclasses supply that
 * adapter through getPageAdapter, which the constructor calls once. The adapter receives this view
 * as its operation view and is wired to an ItemTouchHelper through SimpleItemTouchHelperCallback.
 * Refresh and destroy calls pass straight through to the adapter.
 */
package com.miritix.camera.android.store.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.store.adapter.BaseLocalResourceAdapter;
import com.miritix.camera.android.store.util.SimpleItemTouchHelperCallback;

public abstract class MyBaseLocalView extends FrameLayout implements View.OnClickListener {
    protected RecyclerView mRecyclerView;
    protected Context mContext;
    protected BaseLocalResourceAdapter mAdapter;
    private TextView mDeleteBtn;

    //构造方法
    public MyBaseLocalView(Context context) {
        this(context, null);
    }

    public MyBaseLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // mContext must be set before init, because subclass getPageAdapter implementations read
        // it.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.local_resource_page_layout, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recylerview);
        findViewById(R.id.local_all).setOnClickListener(this);
        mDeleteBtn = (TextView) findViewById(R.id.local_delete);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.local_cancel).setOnClickListener(this);

        // Runs last so mRecyclerView already exists when the adapter is attached.
        initDatas();
    }

    private void initDatas() {
        //设置Layout

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Called during construction, so subclass implementations can rely only on state set by
        // this class, not on their own constructors.
        mAdapter = getPageAdapter();
        mAdapter.setOperationView(this);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract BaseLocalResourceAdapter getPageAdapter();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_delete:
                mAdapter.delete();
                break;
            case R.id.local_cancel:
                mAdapter.cancel();
                // Cancel also returns the delete button to its unselected background.
                resetDeleteBtnBg(false);
                break;
            case R.id.local_all:
                mAdapter.selectAll();
                break;
        }
    }

    public void onRefleshDatas() {
        mAdapter.onRefleshDatas();
    }

    /**
     * true shows the active selector background, false the unselected one.
     */
    public void resetDeleteBtnBg(boolean isbg) {
        //删除按钮背景
        mDeleteBtn.setBackgroundResource(isbg ? R.drawable.local_delete_bg_selector : R.drawable.local_delete__bg_unselected);
    }

    public void onDestroy() {
        mAdapter.onDestroys();
    }
}
