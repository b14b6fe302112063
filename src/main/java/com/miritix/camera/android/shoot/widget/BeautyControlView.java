/*
 * A face-beauty panel that holds three adjustable settings (skin, eye enlarge, face lift), each
 * with a saved integer level. Tapping a setting in the upper grid selects it and re-applies its
 * stored level. Tapping a level in the lower six-column grid writes that level into the selected
 * setting, converts it to a 0.2-step float for the listener, and persists it under a per-setting
 * preference key. The list of settings and the current selection are shared state:
 * initSettingValue rebuilds both, and both click handlers read and change them. Two icon buttons
 * forward their view ids to an optional icon listener.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.shoot.adapter.BeautyLevelAdapter;
import com.miritix.camera.android.shoot.adapter.FaceBeaityAdapter;
import com.miritix.camera.android.shoot.bean.BeautyParamBean;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.faceunity.OnFUControlListener;

import java.util.ArrayList;
import java.util.List;

public class BeautyControlView extends FrameLayout {
    private int faceEnlage;
    private int faceLift;
    private int faceSkin;

    private Context mContext;

    private OnFUControlListener mOnFUControlListener;
    private List<BeautyParamBean> beautyParamBeans;
    private FaceBeaityAdapter faceBeaityAdapter;
    private BeautyParamBean selectorBeautyParam;
    private RecyclerView faceRecycler;
    private BeautyLevelAdapter beautyLevelAdapter;
    private RecyclerView recyclerView;
    /**
     * Called after a level tap has been applied and saved, and only when it is set.
     */
    private ControlFragment.IFuFilterAddBackListener mFuFilterAddBackListener;//道具应用回调
    private OnIconClickListener mOnIconClickListener;

    /**
     * Effects are pushed only while this is set; without it, level taps still update and save the
     * level but change nothing on screen.
     */
    public void setOnFUControlListener(@NonNull OnFUControlListener listener) {
        mOnFUControlListener = listener;
    }


    public BeautyControlView(@NonNull Context context) {
        this(context, null);
    }

    public BeautyControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.beauty_control_face, this);
        initFaceControl();
    }

    /**
     * Returning true for every event consumes all touches that reach the panel, so they do not
     * fall through to views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void initFaceControl() {
        faceRecycler = (RecyclerView) findViewById(R.id.face_recycler);
        recyclerView = (RecyclerView) findViewById(R.id.beauty_level_recycer);
        GridLayoutManager manager = new GridLayoutManager(mContext, 6);
        recyclerView.setLayoutManager(manager);
        beautyLevelAdapter = new BeautyLevelAdapter(mContext);
        recyclerView.setAdapter(beautyLevelAdapter);
        ImageView faceControlPasterIv = (ImageView) findViewById(R.id.face_control_paster_iv);
        ImageView faceControlFilterIv = (ImageView) findViewById(R.id.face_control_filter_iv);
        // Must run before the adapters are wired below, because it fills beautyParamBeans and sets
        // selectorBeautyParam, both used in the next lines. faceBeaityAdapter is still null here,
        // so its setDatas branch is skipped on this first call.
        initSettingValue();
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
        faceRecycler.setLayoutManager(linearLayoutManager);
        faceBeaityAdapter = new FaceBeaityAdapter(mContext, beautyParamBeans);
        faceRecycler.setAdapter(faceBeaityAdapter);
        // Highlights the saved level of the initially selected setting, which is skin.
        beautyLevelAdapter.setSelectorPosition(selectorBeautyParam.getBeautyLevel());
        faceBeaityAdapter.setOnItemClickListener(new FaceBeaityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BeautyParamBean beautyParamBean) {
                // Switching settings re-applies that setting's stored level but does not save
                // anything; with level 2 the listener receives 0.4.
                selectorBeautyParam = beautyParamBean;
                beautyLevelAdapter.setSelectorPosition(selectorBeautyParam.getBeautyLevel());
                onChangeFaceBeautyLevel(selectorBeautyParam.getBeautyName(), selectorBeautyParam.getBeautyLevel() * 0.2f);
            }
        });
        beautyLevelAdapter.setOnItemClickListener(new BeautyLevelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This changes the bean held in beautyParamBeans, so the upper grid's data keeps
                // the new level without a separate save. The level index becomes the effect
                // strength by multiplying by 0.2, so index 3 gives 0.6.
                selectorBeautyParam.setBeautyLevel(position);
                float levelF = position * 0.2f;
                onChangeFaceBeautyLevel(selectorBeautyParam.getBeautyName(), levelF);
                saveBeautyLevel(position);
                if (mFuFilterAddBackListener!=null) {
                    mFuFilterAddBackListener.fuFilterAddBack();
                }
            }
        });
        faceControlPasterIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIconClickListener != null) mOnIconClickListener.onIconClick(R.id.face_control_paster_iv);
            }
        });
        faceControlFilterIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIconClickListener != null) mOnIconClickListener.onIconClick(R.id.face_control_filter_iv);
            }
        });
    }


    /**
     * The argument is the integer level index, not the scaled float. Settings are matched by their
     * localized display name; a name that matches none of the three is not persisted.
     */
    private void saveBeautyLevel(int valueF) {
        if (selectorBeautyParam.getBeautyName().equals(getResources().getString(R.string.beauty_skin))) {
            PrefUtils.putInt(mContext, "beauty_face_skin", valueF);
        } else if (selectorBeautyParam.getBeautyName().equals(getResources().getString(R.string.beauty_enlarge))) {
            PrefUtils.putInt(mContext, "beauty_face_enlarge", valueF);
        } else if (selectorBeautyParam.getBeautyName().equals(getResources().getString(R.string.beauty_facelift))) {
            PrefUtils.putInt(mContext, "beauty_face_lift", valueF);
        }
    }

    /**
     * Maps a display name to one of three listener calls; any other name, or a missing listener,
     * does nothing.
     */
    public void onChangeFaceBeautyLevel(String beautyName, float valueF) {
        if (mOnFUControlListener == null) {
            return;
        }
        if (beautyName.equals(getResources().getString(R.string.beauty_skin))) {
            mOnFUControlListener.onBlurLevelSelected(valueF);
        } else if (beautyName.equals(getResources().getString(R.string.beauty_enlarge))) {
            mOnFUControlListener.onEyeEnlargeSelected(valueF);
        } else if (beautyName.equals(getResources().getString(R.string.beauty_facelift))) {
            mOnFUControlListener.onCheekThinningSelected(valueF);
        }
    }

    /**
     * Public so the panel can reload from preferences; it reuses the same list object, clearing
     * it, and always resets the selection to the skin setting.
     */
    public void initSettingValue() {
        if (beautyParamBeans == null) {
            beautyParamBeans = new ArrayList<>();
        } else {
            beautyParamBeans.clear();
        }
        // Stored defaults when nothing is saved: skin 3, enlarge 2, lift 2, which become 0.6 and
        // 0.4 once applied.
        faceSkin = PrefUtils.getInt(mContext, "beauty_face_skin", 3);
        faceEnlage = PrefUtils.getInt(mContext, "beauty_face_enlarge", 2);
        faceLift = PrefUtils.getInt(mContext, "beauty_face_lift", 2);
        BeautyParamBean skinParam = new BeautyParamBean(getResources().getString(R.string.beauty_skin), R.mipmap.face_skin_icon, faceSkin);
        selectorBeautyParam = skinParam;
        beautyParamBeans.add(skinParam);
        beautyParamBeans.add(new BeautyParamBean(getResources().getString(R.string.beauty_enlarge), R.mipmap.face_enlarge_icon, faceEnlage));
        beautyParamBeans.add(new BeautyParamBean(getResources().getString(R.string.beauty_facelift), R.mipmap.face_lift_icon, faceLift));
        if (faceBeaityAdapter != null) {
            faceBeaityAdapter.setDatas(beautyParamBeans);
        }
        if (beautyLevelAdapter != null) {
            beautyLevelAdapter.setSelectorPosition(selectorBeautyParam.getBeautyLevel());
        }
    }

    public void setOuterArStickerItemClickListener(ControlFragment.IFuFilterAddBackListener outerArStickerItemClickListener) {
        mFuFilterAddBackListener = outerArStickerItemClickListener;
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        mOnIconClickListener = onIconClickListener;
    }

    public interface OnIconClickListener {
        void onIconClick(int id);
    }
}
