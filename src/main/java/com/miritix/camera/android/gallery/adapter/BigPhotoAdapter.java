/*
 * Supplies the pages of a full-screen ViewPager over a list of PhotoSourceBean, choosing a page
 * kind for each item. Items with an empty path get an ad page, videos get a still frame with a
 * play button, GIFs get an animated view, and other images get a tiled decoding view. Each page is
 * tagged with its position, which getItemPosition reads so that refrsh rebuilds one page while
 * notifyDataSetChanged rebuilds all of them. Taps on media pages go to the single
 * ItemOnClickListener, and tiled views are cancelled and recycled when the pager drops them.
 */
package com.miritix.camera.android.gallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.image.source.MediaFile;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.image.tile.cache.DecoderLoader;
import com.miritix.camera.android.image.tile.view.TileImageView;
import com.miritix.camera.android.util.ButtonUtils;
import com.bumptech.glide.Glide;
import com.zyt.mediation.NativerAdResponse;

import java.util.List;

/**
 * 大图适配器
 */
public class BigPhotoAdapter extends PagerAdapter {

    private List<PhotoSourceBean> list;
    private Activity mActivity;
    private View view;
    private ItemOnClickListener listener;
    private DecoderLoader mDecoderLoader;
    private TileImageView mBigImage;
    private double mChildCount = 0;
    private ImageView imageView;
    private LinearLayout mAdParent, mLlAd;
    private View parentView;
    /**
     * Position of the page that refrsh asks to rebuild; -1 means rebuild every page.
     */
    private int refPosition;
    /**
     * Native ad shown inside ad pages; it is set through setAd and read whenever an ad page is
     * created.
     */
    private NativerAdResponse nativeAdNode;


    public BigPhotoAdapter(Activity activity, List<PhotoSourceBean> list, DecoderLoader photoLoader) {
        this.list = list;
        mActivity = activity;
        mDecoderLoader = photoLoader;
    }

    public void setClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the list; the pager sees the change after notifyDataSetChanged or refrsh.
     */
    public void setNewData(List<PhotoSourceBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {//添加
        final int type = list.get(position).getType();
        final PhotoSourceBean bean1 = list.get(position);
        // An empty path marks an ad slot rather than a media file; if no ad has been set, the page
        // is the bare ad layout.
        if (TextUtils.isEmpty(bean1.getPath())) {
            parentView = View.inflate(mActivity, R.layout.dialog_grally_ad, null);
            /***广告逻辑**/
            mAdParent = parentView.findViewById(R.id.ll_ad_parent);
            if (nativeAdNode != null) {
                // Clearing the parent first keeps a repeated show from stacking ad views.
                mAdParent.removeAllViews();
                nativeAdNode.show(mAdParent);
            }
            parentView.setTag(position);
            container.addView(parentView);
            return parentView;
        } else {
            if (MediaFile.isVideoFileType(type)) {
                view = View.inflate(mActivity, R.layout.big_photo_layout, null);
                ImageView ivBig = (ImageView) view.findViewById(R.id.iv_big);
                view.findViewById(R.id.iv_gif).setVisibility(View.GONE);
                ImageView mVeo = (ImageView) view.findViewById(R.id.iv_vde);
                mVeo.setVisibility(View.VISIBLE);
                mVeo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeated taps on the same view id are dropped so that the player is
                        // not launched twice.
                        if (ButtonUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        if (bean1.getUri() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            try {
                                intent.setDataAndType(bean1.getUri(), "video/*");
                                mActivity.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(mActivity, "cannot find file", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                // Glide loads a still frame of the video as the page image.
                Glide.with(mActivity).load(bean1.getPath()).into(ivBig);
                setOnClick(view);
                view.setTag(position);
                container.addView(view);
                return view;
            } else {
                // GIF detection uses the file path rather than the media type read above.
                if (MediaFile.isGifFileType(list.get(position).getPath())) {
                    view = View.inflate(mActivity, R.layout.big_photo_layout, null);
                    ImageView ivBig = (ImageView) view.findViewById(R.id.iv_big);
                    view.findViewById(R.id.iv_gif).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_vde).setVisibility(View.GONE);
                    Glide.with(mActivity).asGif().load(bean1.getPath()).into(ivBig);
                    setOnClick(view);
                    view.setTag(position);
                    container.addView(view);
                    return view;
                }
            }
            // Plain images use TileImageView, which decodes through the shared DecoderLoader with
            // the bean's rotation from mDegree.
            mBigImage = new TileImageView(mActivity);
            final PhotoSourceBean bean = list.get(position);
            mBigImage.setBitmapPath(bean.getPath(), bean.mDegree, true, mDecoderLoader);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBigImage.setLayoutParams(params);
            mBigImage.setDecodeListener(new TileImageView.OnDecodeListener() {
                @Override
                public void onDecodeOver(View v, boolean isSuccess) {
                    // The background is cleared only after a successful decode; a failed decode
                    // leaves it unchanged.
                    if (isSuccess) {
                        mBigImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
            mBigImage.resume();
            mBigImage.setOnViewTapListener(new TileImageView.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (null != listener) {
                        listener.onItemClcik();
                    }
                }
            });
            container.addView(mBigImage);
            mBigImage.setTag(position);
            return mBigImage;
        }

    }


    // 销毁position位置的界面

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // Tiled views get cancel and recycle before removal; other page kinds are only removed.
        if (object instanceof TileImageView) {
            ((TileImageView) object).cancel();
            ((TileImageView) object).recycle();
            container.removeView(((TileImageView) object));
        } else {
            container.removeView((View) object);
        }

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == o;
    }


    public interface ItemOnClickListener {
        void onItemClcik();
    }

    /**
     * Calls the superclass directly so that the overridden notifyDataSetChanged does not reset
     * refPosition to -1.
     */
    public void refrsh(int position) {
        refPosition = position;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // A plain refresh marks every page for rebuilding.
        refPosition = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // PagerAdapter treats POSITION_NONE as "recreate this page" and -1 (POSITION_UNCHANGED) as
        // "keep it". For example, after refrsh(4) only the page tagged 4 is destroyed and built
        // again, while pages 3 and 5 stay.
        if (refPosition == -1) return POSITION_NONE;
        // Every page receives its position tag in instantiateItem, so the cast always finds an
        // Integer to unbox.
        boolean inarray = refPosition == ((int) ((View) object).getTag()) ? true : false;
        return inarray ? POSITION_NONE : -1;
    }


    /**
     * Only the ad response is stored; it appears only in ad pages created after this call, for
     * example after refrsh on the ad's position.
     */
    public void setAd(NativerAdResponse nativeAdNode, int posi) {
        this.nativeAdNode = nativeAdNode;
    }

    /**
     * Shared tap handler for video and GIF pages, with the same fast-double-click guard as the
     * play button.
     */
    private void setOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                if (null != listener) {
                    listener.onItemClcik();
                }
            }
        });
    }


}
