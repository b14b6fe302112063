/*
 * Binds a list of typeface beans to RecyclerView rows whose text view is drawn in that typeface,
 * with a download button or progress ring for typefaces not yet downloaded. The adapter stores the
 * selected position and recolors the selected row's text. The highlight changes only through
 * setSelectIndex or setSelectBean, because a row click is just forwarded to the listener given to
 * the constructor. On every bind, each holder loads its typeface through the cache manager and
 * registers its download listener with the DownloadManager singleton, so setTypefaceCacheManager
 * must be called before rows bind.
 */
package com.miritix.camera.android.edit.text.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.text.DbTypefaceBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.text.decode.TypefaceCacheManager;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

/**
 * <br> ClassName:   TypefaceAdapter
 * <br> Description: 文字字体adapter类
 * <br>
 */

public class TypefaceAdapter extends RecyclerView.Adapter {

    private List<DbTypefaceBean> mTypefaceBeans;
    private TypefaceCacheManager mTypefaceCacheManager;
    private Context mContext;
    private int mSelectIndex;
    private View.OnClickListener mClickListener;

    public TypefaceAdapter(Context context, View.OnClickListener clickListener) {
        mContext = context;
        mClickListener = clickListener;
        // Starts at -1 so no row is highlighted until a selection is set.
        this.mSelectIndex = -1;
    }

    public void setTypefaceBeans(List<DbTypefaceBean> typefaceBeans) {
        this.mTypefaceBeans = typefaceBeans;
    }

    public void setTypefaceCacheManager(TypefaceCacheManager typefaceCacheManager) {
        this.mTypefaceCacheManager = typefaceCacheManager;
    }

    /**
     * Rebinds the old and new rows so the old one takes the unselected color and the new one the
     * selected color; e.g. going from 4 to 2 rebinds row 4 as unselected and row 2 as selected.
     */
    public void setSelectIndex(int position) {
        notifyItemChanged(mSelectIndex);
        mSelectIndex = position;
        notifyItemChanged(mSelectIndex);
    }

    public void setSelectBean(DbTypefaceBean typefaceBean){
        // Looks the bean up with List.indexOf, so it matches by the bean's equals; a bean not in
        // the list gives -1, which no row position equals, so no row is highlighted.
        int position = mTypefaceBeans.indexOf(typefaceBean);
        setSelectIndex(position);
    }

    public int getSelectIndex(){
        return mSelectIndex;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TypefaceItem(LayoutInflater.from(mContext).inflate(R.layout.typeface_item, null,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TypefaceItem typefaceItem = (TypefaceItem) viewHolder;
        DbTypefaceBean typefaceBean = mTypefaceBeans.get(position);
        typefaceItem.bind(mTypefaceCacheManager, typefaceBean, mClickListener);
        // Color is reapplied on every bind because recycled holders keep the text color of their
        // previous row.
        if (mSelectIndex == position) {
            typefaceItem.select();
        } else {
            typefaceItem.unselect();
        }
    }

    @Override
    public int getItemCount() {
        if (mTypefaceBeans == null) {
            return 0;
        }
        return mTypefaceBeans.size();
    }

    public class TypefaceItem extends RecyclerView.ViewHolder {

        ProgressCircleView mDownloadProgress;
        ImageView          mDownloadView;
        TextView           mTextView;
        Context            mContext;

        IDownloadListener mDownloadListener;

        public TypefaceItem(@NonNull View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text);
            mDownloadView = (ImageView) itemView.findViewById(R.id.download_button);
            mDownloadProgress = (ProgressCircleView) itemView.findViewById(R.id.download_progress);
            // Context of the inflated view; it is cast to Activity when the download listener is
            // created, so the adapter needs an Activity context.
            mContext = mTextView.getContext();

            mDownloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read from the button's tag set in bind, and the progress ring
                    // replaces the button before the first progress callback arrives.
                    DbTypefaceBean typefaceBean = (DbTypefaceBean) v.getTag();
                    DownloadManager.getInstance().startDownload(typefaceBean, null);
                    mDownloadView.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                }
            });

            // Created once per holder and reused, so each bind can unregister it before
            // registering it for the new bean.
            mDownloadListener = createDownloadListener();
        }

        public void select() {
            mTextView.setTextColor(mContext.getResources().getColor(R.color
                    .edit_text_typeface_selected_color));
        }

        public void unselect() {
            mTextView.setTextColor(mContext.getResources().getColor(R.color
                    .edit_text_typeface_unselected_color));
        }

        public void bind(TypefaceCacheManager typefaceCacheManager, DbTypefaceBean typefaceBean,
                         View.OnClickListener clickListener) {
            itemView.setTag(typefaceBean);
            mDownloadView.setTag(typefaceBean);
            // The text view carries the package name as its tag, separate from the bean tags on
            // the row and the button.
            mTextView.setTag(typefaceBean.getPackageName());
            // Row clicks go straight to the adapter's listener, which can read the bean from the
            // clicked view's tag.
            itemView.setOnClickListener(clickListener);
            if (typefaceBean.isDownload()) {
                mDownloadView.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.GONE);
            } else {
                mDownloadView.setVisibility(View.VISIBLE);
                mDownloadProgress.setVisibility(View.GONE);
            }
            typefaceCacheManager.loadSetTypeface(mTextView, typefaceBean);
            // Detaching before registering again for this bean's type, URL and package keeps a
            // recycled holder from showing progress for the typeface it held before.
            DownloadManager.getInstance().removeDownloadListener(mDownloadListener);
            DownloadManager.getInstance().addDownloadListener(typefaceBean.getResType(),
                    typefaceBean.getDownloadUrl(), typefaceBean.getPackageName(), mDownloadListener);
        }

        private IDownloadListener createDownloadListener() {
            // Callbacks only toggle the button and ring; an error resets progress to 0 and brings
            // the button back so the user can retry.
            return new NormalDowloadListener((Activity) mContext) {
                @Override
                public void progress(BaseDownloadTask task, int progress) {
                    mDownloadView.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                    mDownloadProgress.setProgress(progress);
                }

                @Override
                public void completed(BaseDownloadTask task) {
                    mDownloadView.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.GONE);
                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    mDownloadView.setVisibility(View.VISIBLE);
                    mDownloadProgress.setProgress(0);
                    mDownloadProgress.setVisibility(View.GONE);
                }
            };
        }

    }
}
