/*
 * Builds the camera screen's bottom control bar. It inflates its layout into this frame and wires
 * the live, photo and video mode labels, the tool icons, and the album, art, delete-video and
 * record-done buttons. A tap on a mode label updates mMode, recolors the three labels through
 * changeMode, and reports the new mode to the OnItemClickListener. The other buttons call the
 * listener directly. The owning screen switches groups of views on and off for the recording,
 * stopped, restored and art-filter states through the public visibility methods. mMode,
 * previewType and isVideoRecordFail are shared between the click handling and those calls.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.android.shoot.utils.UIUtils;
import com.miritix.camera.android.util.DimensUtil;

/**
 * camera底部
 */

public class CameraButtomView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    TextView takePhotoMode;
    TextView takeVideoMode;
    TextView takeLiveMode;
    private ImageView artFilterIv;
    private ImageView artIcon;
    public ImageView videoRecordDeleteOneIv;
    ImageView videoRecordSuccessIv;
    ImageView cameraFilterIv;
    ImageView cameraPasterIv;
    ImageView cameraBeautyIv;
    /**
     * Height left below a 3:4 area whose height is 4/3 of the screen width. It is computed once in
     * initView and reused by reSetMagrin.
     */
    private int marginButtom_3_4;
    /**
     * Set in initView when the tool icons' bottom margins were moved, and exposed through
     * isReSetMagrin().
     */
    boolean isReSetMagrin = false;

    /**
     * Current mode, starting as PHOTO. changeMode reads it to decide which label gets the
     * highlight color.
     */
    CameraMode mMode = CameraMode.PHOTO;
    private ImageView artFilterAlbum;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, tapping the video label only shows a toast and leaves the mode unchanged. It is
     * set through setCameraMode.
     */
    boolean isVideoRecordFail = false;
    /**
     * Optional. It is used only to read the camera type for analytics events in onClick.
     */
    private ControlFragment mControlFragment;
    /**
     * Read from preferences at construction and again on every click, and overwritten by
     * changeMode. A value of 0 makes inactive labels white.
     */
    private int previewType;

    public CameraButtomView(@NonNull Context context) {
        this(context, null);
    }

    public CameraButtomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so inflation, view lookup and the margin check run
     * once per instance, whichever constructor is used.
     */
    public CameraButtomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this frame must come before initView, which looks the children up by id.
        LayoutInflater.from(context).inflate(R.layout.camera_buttom_layout, this);
        mContext = context;
        initView();
        previewType = PrefUtils.getInt(context, "camera_preview_type");
    }

    private void initView() {
        takeLiveMode = (TextView) findViewById(R.id.take_live_mode);
        takePhotoMode = (TextView) findViewById(R.id.take_photo_mode);
        takeVideoMode = (TextView) findViewById(R.id.take_video_mode);
        videoRecordDeleteOneIv = (ImageView) findViewById(R.id.video_record_delete_one_iv);
        videoRecordSuccessIv = (ImageView) findViewById(R.id.video_record_success_iv);
        artFilterIv = (ImageView) findViewById(R.id.camera_arfilter_iv);
        artIcon = (ImageView) findViewById(R.id.camera_art_icon);
        artFilterAlbum = (ImageView) findViewById(R.id.artfilter_album);
        cameraFilterIv = (ImageView) findViewById(R.id.camera_filter_iv);
        cameraPasterIv = (ImageView) findViewById(R.id.camera_paster_iv);
        cameraBeautyIv = (ImageView) findViewById(R.id.camera_beauty_iv);
        // Compares a 152dp distance with the space below the 3:4 area. On a 1080x1920 screen,
        // 4*1080/3 = 1440 and 1920 - 1440 = 480; if the 152dp value is 456 px, 456 > 480 is false
        // and the margins stay. On 1080x1800 the space is 360, so the margins are reset.
        int i3_4translation = DimensUtil.dip2px(mContext, 152);
        marginButtom_3_4 = (int) (Constans.SCREEN_HEIGHT - (4 * Constans.SCREEN_WIDTH / 3));
        if (i3_4translation > marginButtom_3_4) {
            reSetMagrin();
            isReSetMagrin = true;
        }
        // Click handling goes only to the mode labels and the album, art, delete and success
        // buttons. The filter, paster, beauty and art-filter icons get no listener here.
        takeLiveMode.setOnClickListener(this);
        takePhotoMode.setOnClickListener(this);
        takeVideoMode.setOnClickListener(this);
        artFilterAlbum.setOnClickListener(this);
        artIcon.setOnClickListener(this);
        videoRecordDeleteOneIv.setOnClickListener(this);
        videoRecordSuccessIv.setOnClickListener(this);
    }

    /**
     * Gives the beauty, filter and paster icons a bottom margin equal to the leftover 3:4 space
     * minus 90dp. For example, 360 - 270 = 90 px if 90dp converts to 270. Their layout params must
     * be ConstraintLayout.LayoutParams, or the casts throw ClassCastException.
     */
    private void reSetMagrin() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cameraBeautyIv.getLayoutParams();
        layoutParams.bottomMargin = marginButtom_3_4 - DimensUtil.dip2px(mContext, 90);
        cameraBeautyIv.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) cameraFilterIv.getLayoutParams();
        layoutParams1.bottomMargin = marginButtom_3_4 - DimensUtil.dip2px(mContext, 90);
        cameraFilterIv.setLayoutParams(layoutParams1);

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) cameraPasterIv.getLayoutParams();
        layoutParams2.bottomMargin = marginButtom_3_4 - DimensUtil.dip2px(mContext, 90);
        cameraPasterIv.setLayoutParams(layoutParams2);
    }

    public boolean isReSetMagrin() {
        return isReSetMagrin;
    }

    /**
     * Dispatches taps by view id. With no listener set, every tap is ignored, including mode taps,
     * so neither mMode nor the label colors change.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener == null) {
            return;
        }
        // Reloaded on each click so that changeMode uses the latest stored preview type rather
        // than the value read at construction.
        previewType = PrefUtils.getInt(mContext, "camera_preview_type");
        switch (v.getId()) {
            case R.id.take_live_mode:
                //直播点击
                TcAgents.setEvent(getContext(), "LivePageEnt");
                // The live-entry event above is logged even when live mode is already active. The
                // early return skips only the mode change.
                if (mMode == CameraMode.LIVE) {
                    return;
                }
                //艺术滤镜直播页面
                if (null != mControlFragment) {
                    int cameraType = mControlFragment.getCameraType();
                    // An additional analytics event is sent when the fragment reports camera type
                    // 39.
                    if (cameraType == 39) {
                        TcAgents.setEvent(getContext(), "ArtFilterLiveEnt");
                    }
                }
                // mMode must be set before changeMode, which colors the labels from it.
                mMode = CameraMode.LIVE;
                changeMode(previewType, R.id.take_live_mode);
                break;
            case R.id.take_photo_mode:
                //拍照点击
                if (mMode == CameraMode.PHOTO) {
                    return;
                }
                //艺术滤镜拍照页面
                if (null != mControlFragment) {
                    int cameraType = mControlFragment.getCameraType();
                    if (cameraType == 39) {
                        TcAgents.setEvent(getContext(), "ArtFilterCamEnt");
                    }
                }
                mMode = CameraMode.PHOTO;
                // Unlike the live and video entry events, this one is sent only after a real
                // switch, because the repeat-tap check returns first.
                TcAgents.setEvent(getContext(), "PhotopageEnt");
                changeMode(previewType, R.id.take_photo_mode);
                break;
            case R.id.take_video_mode:
                //视频点击
                TcAgents.setEvent(getContext(), "VideoPageEnt");
                // A recorded video failure blocks switching to video: the toast is shown and mMode
                // stays as it was.
                if (isVideoRecordFail) {
                    Toast.makeText(getContext(), getResources().getString(R.string.camera_permission_failed), Toast.LENGTH_SHORT).show();
                } else {
                    if (mMode == CameraMode.VIDEO) {
                        return;
                    }
                    //艺术滤镜视频页面
                    if (null != mControlFragment) {
                        int cameraType = mControlFragment.getCameraType();
                        if (cameraType == 39) {
                            TcAgents.setEvent(getContext(), "ArtFilterVideoEnt");
                        }
                    }
                    mMode = CameraMode.VIDEO;
                    changeMode(previewType, R.id.take_video_mode);
                }
                break;
            case R.id.artfilter_album:
                //艺术滤镜相册
                mOnItemClickListener.onClickAlbumPhoto();
                break;
            case R.id.camera_art_icon:
                //艺术滤镜结果页页面
                mOnItemClickListener.onClickArtControl();
                break;
            case R.id.video_record_delete_one_iv:
                //删除一条视频
                mOnItemClickListener.onDeleteVideo();
                break;
            case R.id.video_record_success_iv:
                //录制完成
                mOnItemClickListener.onSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Hides every mode label, every tool icon and the delete and success buttons. The album button
     * is left as it is.
     */
    public void recordingView() {
        takePhotoMode.setVisibility(GONE);
        takeVideoMode.setVisibility(GONE);
        takeLiveMode.setVisibility(GONE);
        cameraFilterIv.setVisibility(GONE);
        cameraPasterIv.setVisibility(GONE);
        cameraBeautyIv.setVisibility(GONE);
        artFilterIv.setVisibility(GONE);
        artIcon.setVisibility(GONE);
        videoRecordDeleteOneIv.setVisibility(GONE);
        videoRecordSuccessIv.setVisibility(GONE);
    }

    /**
     * Shows the art-filter icon and the delete and success buttons. The filter, paster and beauty
     * icons appear only outside art-filter mode. Mode labels are not touched, so after
     * recordingView they remain hidden.
     */
    public void stopView(boolean in_art_filter) {
        cameraFilterIv.setVisibility(in_art_filter ? GONE : VISIBLE);
        cameraPasterIv.setVisibility(in_art_filter ? GONE : VISIBLE);
        cameraBeautyIv.setVisibility(!in_art_filter ? VISIBLE : GONE);
        artFilterIv.setVisibility(VISIBLE);
        videoRecordDeleteOneIv.setVisibility(VISIBLE);
        videoRecordSuccessIv.setVisibility(VISIBLE);
    }

    /**
     * Changes only the live and video labels; the photo label keeps its visibility.
     */
    public void setPreviewMode(boolean isXwbPreviewMode) {
        if (isXwbPreviewMode) {
            takeLiveMode.setVisibility(GONE);
            takeVideoMode.setVisibility(GONE);
        } else {
            takeLiveMode.setVisibility(VISIBLE);
            takeVideoMode.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏所有模式切换按钮
     */
    public void setPreviewMode_forFaceSwapAndOld() {
        takePhotoMode.setVisibility(GONE);
        takeLiveMode.setVisibility(GONE);
        takeVideoMode.setVisibility(GONE);
    }

    /**
     * isXwb wins over isFaceSwapOrchangeOld. The first two branches leave the mode labels as they
     * are. The last branch shows all three labels and the tool icons and hides the album button.
     */
    public void setArtCameraMode(boolean isXwb, boolean isFaceSwapOrchangeOld, boolean isXwbPreviewMode) {
        if (isXwb) {
            artIcon.setVisibility(VISIBLE);
            artFilterAlbum.setVisibility(isXwbPreviewMode ? VISIBLE : GONE);
            cameraFilterIv.setVisibility(GONE);
            cameraPasterIv.setVisibility(GONE);
            cameraBeautyIv.setVisibility(GONE);
            artFilterIv.setVisibility(GONE);
        } else if (isFaceSwapOrchangeOld) {
            artIcon.setVisibility(GONE);
            artFilterAlbum.setVisibility(VISIBLE);
            // Only this branch tints the album icon, using the black icon color.
            UIUtils.updateIconColor(R.mipmap.camera_photo_icon, R.color.icon_black, artFilterAlbum, mContext);
            cameraFilterIv.setVisibility(GONE);
            cameraPasterIv.setVisibility(GONE);
            cameraBeautyIv.setVisibility(GONE);
            artFilterIv.setVisibility(GONE);
        } else {
            artIcon.setVisibility(GONE);
            takePhotoMode.setVisibility(VISIBLE);
            takeVideoMode.setVisibility(VISIBLE);
            artFilterAlbum.setVisibility(GONE);
            takeLiveMode.setVisibility(VISIBLE);
            cameraFilterIv.setVisibility(VISIBLE);
            cameraPasterIv.setVisibility(VISIBLE);
            cameraBeautyIv.setVisibility(VISIBLE);
            artFilterIv.setVisibility(VISIBLE);
        }
    }

    /**
     * Callbacks for the owner. changeCameraMode receives the new mode and the id of the tapped
     * label.
     */
    public interface OnItemClickListener {
        void changeCameraMode(CameraMode mode, int id);

        void onClickAlbumPhoto();

        void onClickArtControl();

        void onDeleteVideo();

        void onSuccess();
    }

    /**
     * Toggles the album button and the art-filter icon together.
     */
    public void changeArtImgVisibilityState(boolean visible) {
        artFilterAlbum.setVisibility(visible ? VISIBLE : GONE);
        artFilterIv.setVisibility(visible ? VISIBLE : GONE);
    }


    /**
     * Returns to the idle layout: all mode labels shown, delete and success buttons hidden, and
     * tool icons shown unless in art-filter mode.
     */
    public void restoreView(boolean in_art_filter) {
        takePhotoMode.setVisibility(View.VISIBLE);
        takeVideoMode.setVisibility(View.VISIBLE);
        takeLiveMode.setVisibility(View.VISIBLE);
        cameraFilterIv.setVisibility(in_art_filter ? GONE : VISIBLE);
        cameraPasterIv.setVisibility(in_art_filter ? GONE : VISIBLE);
        cameraBeautyIv.setVisibility(in_art_filter ? GONE : VISIBLE);
        artFilterIv.setVisibility(VISIBLE);
        videoRecordDeleteOneIv.setVisibility(GONE);
        videoRecordSuccessIv.setVisibility(GONE);
    }

    /**
     * Highlights the active mode's label with main_color. Inactive labels use icon_white when
     * previewType is 0 and camera_bottom_title_color otherwise; in live mode they always use
     * camera_bottom_title_color. For example, VIDEO with previewType 0 gives a highlighted video
     * label and white photo and live labels.
     */
    public void changeMode(int previewType, int id) {
        this.previewType = previewType;
        if (mMode == CameraMode.LIVE) {
            takeLiveMode.setTextColor(getResources().getColor(R.color.main_color));
            takePhotoMode.setTextColor(getResources().getColor(R.color.camera_bottom_title_color));
            takeVideoMode.setTextColor(getResources().getColor(R.color.camera_bottom_title_color));
        } else if (mMode == CameraMode.VIDEO) {
            takeVideoMode.setTextColor(getResources().getColor(R.color.main_color));
            if (previewType == 0) {
                takeLiveMode.setTextColor(getResources().getColor(R.color.icon_white));
                takePhotoMode.setTextColor(getResources().getColor(R.color.icon_white));
            } else {
                takeLiveMode.setTextColor(getResources().getColor(R.color.camera_bottom_title_color));
                takePhotoMode.setTextColor(getResources().getColor(R.color.camera_bottom_title_color));
            }
        } else {
            takePhotoMode.setTextColor(getResources().getColor(R.color.main_color));
            if (previewType == 0) {
                takeLiveMode.setTextColor(getResources().getColor(R.color.icon_white));
                takeVideoMode.setTextColor(getResources().getColor(R.color.icon_white));
            } else {
                takeLiveMode.setTextColor(getResources().getColor(R.color.camera_bottom_title_color));
                takeVideoMode.setTextColor(getResources().getColor(R.color.camera_bottom_title_color));
            }
        }
        // Passing -1 as id recolors the labels without notifying the listener.
        if (mOnItemClickListener != null && id != -1)
            mOnItemClickListener.changeCameraMode(mMode, id);
    }

    /**
     * Only stores state. Label colors stay as they are until changeMode runs.
     */
    public void setCameraMode(CameraMode mode, boolean isVideoRecordFail) {
        this.isVideoRecordFail = isVideoRecordFail;
        mMode = mode;
    }

    public void setControlFraghment(ControlFragment controlFraghment) {
        this.mControlFragment = controlFraghment;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
