/*
 * Base for RecyclerView adapters that list local resources with drag-to-reorder, multi-select and
 * batch delete. Subclasses provide the data list, bind rows using the shared ItemViewHolder, and
 * implement doDelete and sortDatabase. mSelectBean holds the chosen items: selectAll and cancel
 * reset it, and delete passes it on to a confirmation dialog. An access-ordered LinkedHashMap
 * capped at 50 entries caches rounded drawables by string key, while hasSort and hasDelete record
 * whether the user reordered or deleted items.
 */
package com.miritix.camera.android.store.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.store.LocalResourceActivity;
import com.miritix.camera.android.store.util.ItemTouchHelperAdapter;
import com.miritix.camera.android.store.view.MyBaseLocalView;
import com.miritix.camera.android.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseLocalResourceAdapter<E> extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    private static final int CACHE_SIZE = 50;

    protected LocalResourceActivity mContext;
    protected MyBaseLocalView mBaseLocalView;
    /**
     * Set by onItemMove and by the delete confirmation; nothing here resets them, so once true
     * they stay true for this adapter.
     */
    protected Boolean hasSort = false,hasDelete = false;
    /**
     * mDatas is the shown list and is reordered in place by drags; mSelectBean starts empty and
     * holds the currently selected items.
     */
    protected ArrayList<E> mDatas,mSelectBean;
    private AlertDialog mDeleteDialog;
    private ProgressDialog mLoading;
    protected LinkedHashMap<String,RoundedBitmapDrawable> mMap;

    public BaseLocalResourceAdapter(Context context, ArrayList<E> itemDatas) {
        // The context must be a LocalResourceActivity, or this cast throws ClassCastException.
        mContext = (LocalResourceActivity) context;
        mDatas = itemDatas;
        mSelectBean = new ArrayList<>();
        // Access order (true) moves an entry to the end on each get, so the eldest entry is the
        // least recently used; 50 is the initial capacity and 0.5 the load factor.
        mMap = new LinkedHashMap<String,RoundedBitmapDrawable>(CACHE_SIZE, 0.5F, true) {
            private static final long serialVersionUID = 1L;
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, RoundedBitmapDrawable> eldest) {
                // When a put brings the size to 51, the least recently used drawable is dropped,
                // so at most 50 stay cached; otherwise the superclass returns false and nothing is
                // removed.
                if (size() > CACHE_SIZE) {
                    return true;
                }
                return super.removeEldestEntry(eldest);
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.local_resource_adapter_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only the two given entries are swapped: on A,B,C one call from 0 to 2 gives C,B,A, while
        // the steps 0→1 then 1→2 give B,C,A.
        Collections.swap(mDatas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        //数据库也要更新
        sortDatabase(fromPosition,toPosition);
        hasSort = true;
    }

    public void setOperationView(MyBaseLocalView baseLocalView){
        mBaseLocalView = baseLocalView;
    }

    public void delete(){
        // With nothing selected, no dialog is shown.
        if(mSelectBean.size() > 0) {
            showDeleteDialog();
        }
    }

    public void cancel(){
        if(mSelectBean.size() > 0) {
            // The list is cleared and fully rebound only when something was selected.
            mSelectBean.clear();
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        if(mDatas != null) {
            mSelectBean.clear();
            // Every item is added to the selection; setOperationView must have been called first,
            // because mBaseLocalView is used without a null check.
            mSelectBean.addAll(mDatas);
            mBaseLocalView.resetDeleteBtnBg(mSelectBean.size()>0);

            notifyDataSetChanged();
        }
    }

    public void onRefleshDatas(){

    }

    public void onDestroys(){
        // Only the drawable cache is emptied; the data and the selection stay.
        mMap.clear();
    }

    /**
     * Holds the views of local_resource_adapter_layout that all subclasses bind into.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        protected ImageView mIconImg, mVipMask, mSelectImg;
        protected TextView mLocalName;
        protected LinearLayout mRootLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIconImg = (ImageView) itemView.findViewById(R.id.local_icon);
            mVipMask = (ImageView) itemView.findViewById(R.id.vip_mask);
            mLocalName = (TextView) itemView.findViewById(R.id.local_name);
            mSelectImg = (ImageView) itemView.findViewById(R.id.local_select_img);
            mRootLayout = (LinearLayout) itemView.findViewById(R.id.item_root_layout);
        }
    }

    protected abstract void doDelete();

    protected abstract void sortDatabase(int fromPosition,int toPosition);

    public void showDeleteDialog() {
        // The dialog is built once and reused, so later calls only show it again.
        if(mDeleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDeleteDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // doDelete runs synchronously between showing and dismissing the progress
                    // dialog, and hasDelete is set before the dismiss.
                    showDeleteLoading();
                    doDelete();
                    hasDelete = true;
                    dismissDeleteLoading();
                }
            });

            builder.setMessage(R.string.local_delete_tip);
            mDeleteDialog = builder.create();
            mDeleteDialog.setCancelable(true);
            // The back key cancels the dialog, but touches outside it do not.
            mDeleteDialog.setCanceledOnTouchOutside(false);
            mDeleteDialog.show();
        } else {
            mDeleteDialog.show();
        }
    }

    private void showDeleteLoading() {
        // The progress dialog is created on first use and reused afterwards.
        if (mLoading == null) {
            mLoading = DialogUtils.showConmonProgressDialog(mContext, false, false);
        } else {
            mLoading.show();
        }
    }

    protected void dismissDeleteLoading() {
        // Relies on mLoading existing; within this class it is called only right after
        // showDeleteLoading.
        mLoading.dismiss();
    }

    /**
     * Lets the host check whether any drag has reordered the list.
     */
    public Boolean getHasSort() {
        return hasSort;
    }

}
