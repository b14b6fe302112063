/*
 * Wires a GLSurfaceView to a renderer and builds the filter it draws: a base filter set by the
 * caller, optionally chained in a GPUImageFilterGroup with beauty, vignette and either
 * selective-blur or tilt-shift effects. Each effect toggle stores or clears its filter field and
 * then calls updateFilter, which rebuilds the chain and hands it to the renderer. Touch input
 * arrives through MultiTouchDetector callbacks and moves the focus of whichever of selective blur
 * or tilt shift is on, with blur checked first. A main-thread Handler turns a held touch into a
 * delayed pressed state and lowers it again after a timeout, requesting a redraw each time.
 * setGLSurfaceView must be called before requestRender has any effect.
 */
package com.miritix.camera.android.filter.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageGaussianSelectiveBlurFilter;
import com.miritix.camera.android.filter.core.GPUImageHDRFilter;
import com.miritix.camera.android.filter.core.GPUImageHDROESFilter;
import com.miritix.camera.android.filter.core.GPUImageNoFaceDetectBeautyFilter;
import com.miritix.camera.android.filter.core.GPUImageOESFilter;
import com.miritix.camera.android.filter.core.GPUImageTiltShiftFilter;
import com.miritix.camera.android.filter.core.GPUImageVignetteFilter;
import com.miritix.camera.android.filter.utils.Rotation;

/**
 * Subclasses supply the renderer through createRenderer and handle scale types themselves; the
 * type parameter lets them use their own renderer type without casts.
 */
public abstract class BaseGLController<T extends BaseRenderer> implements MultiTouchDetector.TouchEventListener {
    /**
     * 图像缩放方式
     */
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP, FIT_CENTER
    }

    protected GLSurfaceView mGlSurfaceView;
    protected T mRenderer;
    /**
     * Fixed at construction; it picks the OES starting filter and the longer release delay, and it
     * makes gestures be ignored until an effect is already pressed.
     */
    protected boolean mIsCamera;

    protected ScaleType mScaleType = ScaleType.CENTER_CROP;

    /**
     * DOWN fires 400 ms after a touch goes down unless it is cancelled, and UP fires after the
     * release delay chosen in delayPressUp.
     */
    private static final int MSG_WHAT_ACTION_UP = 100;
    private static final int MSG_WHAT_ACTION_DOWN = 101;
    private Handler mHandler; // 处理手指按下时长

    private MultiTouchDetector mMultiTouchDetector;

    // base filter
    protected GPUImageFilter mFilter;
    /**
     * Holds the last base filter without the effect group; updateFilter restores mFilter from it
     * before regrouping, so groups never end up nested inside groups.
     */
    private GPUImageFilter mBaseFilter;

    // effects
    private GPUImageVignetteFilter mVignetteFilter;
    /**
     * At most one of mSelectiveBlurFilter and mTiltShiftFilter is non-null, because enabling
     * either clears the other; every touch path checks blur first.
     */
    private GPUImageGaussianSelectiveBlurFilter mSelectiveBlurFilter;
    private GPUImageTiltShiftFilter mTiltShiftFilter;
    private GPUImageNoFaceDetectBeautyFilter mBeautyFilter;

    public BaseGLController(Context context, boolean forCamera) {
        // Checked before anything else, so an unsupported device fails before any renderer or
        // handler is created.
        if (!supportsOpenGLES2(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }

        mIsCamera = forCamera;

        // The camera path starts with an OES filter; this is also what updateFilter uses as the
        // base until setFilter is called.
        if (mIsCamera) {
            mFilter = new GPUImageOESFilter();
        } else {
            mFilter = new GPUImageFilter();
        }

        mRenderer = createRenderer(context);

        mMultiTouchDetector = new MultiTouchDetector(this);

        // Bound to the main looper, so both messages are handled on the UI thread whichever thread
        // posted them.
        mHandler = new Handler(context.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // UP lowers the pressed flag of the active focus effect and redraws; when neither
                // effect is on it only returns true.
                if (msg.what == MSG_WHAT_ACTION_UP) {
                    if (mSelectiveBlurFilter != null) {
                        mSelectiveBlurFilter.setPressed(false);
                        requestRender();
                    } else if (mTiltShiftFilter != null) {
                        mTiltShiftFilter.setPressed(false);
                        requestRender();
                    }
                    return true;
                } else if (msg.what == MSG_WHAT_ACTION_DOWN) {
                    // The array holds the x, y given to onActionDown; it becomes the blur's
                    // exclude-circle point or the tilt-shift focus point.
                    float[] point = (float[]) msg.obj;
                    if (mSelectiveBlurFilter != null) {
                        mSelectiveBlurFilter.setPressed(true);
                        mSelectiveBlurFilter.setExcludeCirclePoint((float) point[0], (float) point[1]);
                        requestRender();
                    } else if (mTiltShiftFilter != null) {
                        mTiltShiftFilter.setPressed(true);
                        mTiltShiftFilter.setFocusPoint((float) point[0], (float) point[1]);
                        requestRender();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @return if gpu support opengl es 2.0 or not
     */
    private boolean supportsOpenGLES2(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 means 2.0, and 0x30000 (3.0) also passes.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * Set scale type of the image, like center crop, center inside, and etc.
     */
    public abstract void setScaleType(final ScaleType scaleType);

    /**
     * Create a new renderer instance
     * 
     * @param context
     * @return renderer instance
     */
    public abstract T createRenderer(Context context);

    /**
     * Set up GLSurfaceView
     * 
     * @param glSurfaceView
     */
    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        setGLSurfaceView(glSurfaceView, false);
    }

    /**
     * Set up GLSurfaceView with renderer mode
     * 
     * @param glSurfaceView
     * @param needAlwaysRenderer
     */
    public void setGLSurfaceView(GLSurfaceView glSurfaceView, boolean needAlwaysRenderer) {
        mGlSurfaceView = glSurfaceView;
        // GLSurfaceView needs the client version and EGL config set before setRenderer; the config
        // asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil, matching the
        // RGBA_8888 surface format.
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

        // setRenderMode is only valid after setRenderer, so the mode is chosen here; in WHEN_DIRTY
        // mode frames appear only through requestRender calls.
        mGlSurfaceView.setRenderer(mRenderer);

        if (needAlwaysRenderer) {
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }

        mGlSurfaceView.requestRender();
    }

    /**
     * render the image
     */
    public void requestRender() {
        // Before setGLSurfaceView the request is dropped, so changes made earlier show up only on
        // the first frame drawn later.
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /**
     * 选择滤镜
     */
    public void setFilter(GPUImageFilter filter, boolean accumilative) {
        // updateFilter(true) makes the renderer receive null as its second argument, unlike the
        // effect toggles, which pass the stored base filter.
        mBaseFilter = filter;
        updateFilter(true);
    }

    /**
     * Set rotation of the image
     */
    public void setRotation(final Rotation rotation) {
        mRenderer.setRotation(rotation);
    }

    /**
     * Set runnable when we finish the rendering
     * 
     * @param runnable
     */
    public void runOnGLThreadEnd(Runnable runnable) {
        mRenderer.runOnDrawEnd(runnable);
    }

    /**
     * Set runnable when we start the rendering
     * 
     * @param runnable
     */
    public void runOnGLThreadStart(Runnable runnable) {
        mRenderer.runOnDraw(runnable);
    }

    /**
     * MultiTouchDetector decodes the event and calls back into the listener methods below.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mMultiTouchDetector.onTouchEvent(event);
    }

    /**
     * Pending press and release messages are cancelled first, so only the latest touch counts; if
     * no drag, scale, rotation or second finger intervenes for 400 ms, DOWN marks the effect
     * pressed at (x, y).
     */
    public void onActionDown(float x, float y) {
        mHandler.removeMessages(MSG_WHAT_ACTION_UP);
        mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
        Message msg = mHandler.obtainMessage(MSG_WHAT_ACTION_DOWN);
        msg.obj = new float[] { x, y };
        mHandler.sendMessageDelayed(msg, 400);
    }

    /**
     * Lifting the finger before 400 ms cancels the press entirely; once pressed, the effect stays
     * pressed until the release delay runs out.
     */
    public void onActionUp(float x, float y) {
        mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
        delayPressUp();
    }

    /**
     * A second finger turns the gesture into a pinch or rotation, so the pending long press is
     * dropped.
     */
    public void onActionPointerDown() {
        mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
    }

    public void onActionPointerUp() {

    }

    /**
     * 拖动
     */
    public void onDrag(float x, float y) {
        // In camera mode a drag moves the focus only after a long press has raised the pressed
        // state; for still images the drag raises that state itself.
        if (mSelectiveBlurFilter != null) {// 背景虚化
            if (!mSelectiveBlurFilter.isPressed()) { // 摄像还在运转，按下无效
                if (mIsCamera) {
                    return;
                }

                mSelectiveBlurFilter.setPressed(true);
            }

            // Cancelling DOWN here stops the delayed press from moving the focus back to the
            // original touch point after the drag has moved it.
            mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
            mSelectiveBlurFilter.setExcludeCirclePoint(x, y);
            requestRender();
        } else if (mTiltShiftFilter != null) {
            if (!mTiltShiftFilter.isPressed()) { // 摄像还在运转，按下无效
                if (mIsCamera) {
                    return;
                }

                mTiltShiftFilter.setPressed(true);
            }

            mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
            mTiltShiftFilter.setFocusPoint(x, y);
            requestRender();
        }
    }

    /**
     * 旋转，仅用于移轴
     */
    public boolean onRotation(float degree, float cx, float cy) {
        // Only tilt shift has an angle, so rotation gestures change nothing while selective blur
        // is on.
        if (mTiltShiftFilter != null) {
            if (!mTiltShiftFilter.isPressed()) { // 摄像还在运转，按下无效
                if (mIsCamera) {
                    return false;
                }

                mTiltShiftFilter.setPressed(true);
            }

            mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
            mTiltShiftFilter.setAngle(degree, cx, cy);
            requestRender();
            return false;
        }
        return false;
    }
    
    @Override
    public void onMultiScale(float scale, float cx, float cy,PointF center) {
        
    }
    
    @Override
    public void onMultiRotate(float degree, MotionEvent ev) {
        
    }
    
    @Override
    public void onSingleTouch(float x, float y, float xlast, float ylast) {
        
    }

    /**
     * 缩放
     */
    public boolean onScale(float factor) {
        if (mSelectiveBlurFilter != null) {
            if (!mSelectiveBlurFilter.isPressed()) { // 摄像还在运转，按下无效
                if (mIsCamera) {
                    return false;
                }

                mSelectiveBlurFilter.setPressed(true);
            }

            mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
            // The result comes from the filter's own scaling call and is passed back to the
            // detector unchanged.
            boolean ret = mSelectiveBlurFilter.scaleExcludeCircle(factor);
            requestRender();
            return ret;
        } else if (mTiltShiftFilter != null) {
            if (!mTiltShiftFilter.isPressed()) { // 摄像还在运转，按下无效
                if (mIsCamera) {
                    return false;
                }

                mTiltShiftFilter.setPressed(true);
            }

            mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
            boolean ret = mTiltShiftFilter.scaleFocusWidth(factor);
            requestRender();
            return ret;
        }
        return false;
    }

    @Override
    public boolean onTranslate(float dx, float dy, MotionEvent ev) {
        return false;
    }

    /**********
     * 下面是各种滤镜效果的处理 ****************
     ***************************************************************************************************/

    /**
     * 当多个滤镜效果同时使用时，使用filter group 将多个滤镜链接起来
     */
    private void updateFilter(boolean destroyOld) {
        // Restores the ungrouped base so each rebuild starts from a single filter; before any
        // setFilter call, the filter made in the constructor is used.
        if (mBaseFilter != null) {
            mFilter = mBaseFilter;
        }

        // The group order is base, beauty, vignette, then blur or tilt shift. For example, camera
        // mode with the constructor's GPUImageOESFilter and vignette on gives [OES, vignette],
        // because the exact-class test below does not match GPUImageOESFilter.
        if (mVignetteFilter != null || mSelectiveBlurFilter != null || mTiltShiftFilter != null || mBeautyFilter != null) {
            GPUImageFilterGroup group = new GPUImageFilterGroup();

            // In camera mode a base of exactly GPUImageFilter, GPUImageHDRFilter or
            // GPUImageHDROESFilter is left out of the group; getClass equality means their
            // subclasses are still added.
            if (!(mIsCamera && (mFilter.getClass() == GPUImageFilter.class || mFilter.getClass() == GPUImageHDRFilter.class || mFilter
                    .getClass() == GPUImageHDROESFilter.class))) {
                group.addFilter(mFilter);
            }

            if (mBeautyFilter != null) {
                group.addFilter(mBeautyFilter);
            }
            if (mVignetteFilter != null) {
                group.addFilter(mVignetteFilter);
            }
            if (mSelectiveBlurFilter != null) {
                group.addFilter(mSelectiveBlurFilter);
            } else if (mTiltShiftFilter != null) {
                group.addFilter(mTiltShiftFilter);
            }

            // Keeping the ungrouped filter in mBaseFilter is what lets the next call undo this
            // grouping.
            mBaseFilter = mFilter;
            mFilter = group;
        }

        // With destroyOld false the renderer also receives the ungrouped base; when no effect is
        // on and a base has been set, that is the same object as the first argument.
        mRenderer.setFilter(mFilter, destroyOld ? null : mBaseFilter);

        requestRender();
    }

    /**
     * 晕影
     */
    public void setVignetteEnable(boolean enable) {
        // The filter only changes when the state changes, so repeated enable calls keep the
        // existing filter and its settings.
        if (!isVigetteEnable() && enable) {
            mVignetteFilter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[] { 0.0f, 0.0f, 0.0f }, 0.0f, 1.0f);
            updateFilter(false);
        } else if (isVigetteEnable() && !enable) {
            mVignetteFilter = null;
            updateFilter(false);
        }
    }

    public boolean isVigetteEnable() {
        return mVignetteFilter != null;
    }

    /**
     * 背景虚化
     */
    public void setSelectiveBlurEnable(boolean enable) {
        if (!isSelectiveBlurEnable() && enable) {
            mSelectiveBlurFilter = new GPUImageGaussianSelectiveBlurFilter();
            // Enabling blur discards tilt shift, and delayPressUp below schedules an UP so the new
            // effect is set unpressed after the release delay.
            mTiltShiftFilter = null;
            updateFilter(false);
            delayPressUp();
        } else if (isSelectiveBlurEnable() && !enable) {
            mSelectiveBlurFilter = null;
            updateFilter(false);
        }
    }

    public boolean isSelectiveBlurEnable() {
        return mSelectiveBlurFilter != null;
    }

    public GPUImageGaussianSelectiveBlurFilter getSelectiveBlurFilter() {
        return mSelectiveBlurFilter;
    }

    /**
     * 移轴
     */
    public void setTiltShiftEnable(boolean enable) {
        if (!isTiltShiftEnable() && enable) {
            mTiltShiftFilter = new GPUImageTiltShiftFilter();
            mSelectiveBlurFilter = null;
            updateFilter(false);
            delayPressUp();
        } else if (isTiltShiftEnable() && !enable) {
            mTiltShiftFilter = null;
            updateFilter(false);
        }
    }

    public boolean isTiltShiftEnable() {
        return mTiltShiftFilter != null;
    }

    public GPUImageTiltShiftFilter getTiltShiftFilter() {
        return mTiltShiftFilter;
    }

    /**
     * 美颜
     */
    public void setBeautyEnable(boolean enable, int value) {
        // Enabling goes through updateBeautyLevel; when beauty is already on this does nothing, so
        // level changes must call updateBeautyLevel directly.
        if (!isBeautyEnable() && enable) {
            updateBeautyLevel(value);
        } else if (isBeautyEnable() && !enable) {
            mBeautyFilter = null;
            updateFilter(false);
        }
    }

    /**
     * Each call builds a fresh beauty filter at the given level instead of adjusting the current
     * one, and it rebuilds the whole chain.
     */
    public void updateBeautyLevel(int value) {
        mBeautyFilter = new GPUImageNoFaceDetectBeautyFilter(value);
        updateFilter(false);
    }

    public boolean isBeautyEnable() {
        return mBeautyFilter != null;
    }

    /**
     * Returns the blur's pressed flag, or else tilt shift's, and false when neither is on.
     */
    public boolean isPressed() {
        if (mSelectiveBlurFilter != null) {
            return mSelectiveBlurFilter.isPressed();
        } else if (mTiltShiftFilter != null) {
            return mTiltShiftFilter.isPressed();
        }
        return false;
    }

    /**
     * Releases at once and drops pending DOWN and UP messages, so neither can press or release the
     * effect later.
     */
    public void pressUp() {
        if (mSelectiveBlurFilter != null) {
            mHandler.removeMessages(MSG_WHAT_ACTION_UP);
            mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
            mSelectiveBlurFilter.setPressed(false);
            requestRender();
        } else if (mTiltShiftFilter != null) {
            mHandler.removeMessages(MSG_WHAT_ACTION_UP);
            mHandler.removeMessages(MSG_WHAT_ACTION_DOWN);
            mTiltShiftFilter.setPressed(false);
            requestRender();
        }
    }

    public void delayPressUp() {
        if (isSelectiveBlurEnable() || isTiltShiftEnable()) {
            mHandler.removeMessages(MSG_WHAT_ACTION_UP);
            // Camera mode waits 1500 ms and still images 1000 ms; a new call restarts the wait
            // because the earlier UP is removed first.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_ACTION_UP, mIsCamera ? 1500 : 1000);
        }
    }

    public boolean hasEffect() {
        return isVigetteEnable() || isSelectiveBlurEnable() || isTiltShiftEnable() || isBeautyEnable();
    }

    /**
     * Clears all four effects at once; with none left, updateFilter hands the ungrouped base
     * filter to the renderer.
     */
    public void clearEffect() {
        mBeautyFilter = null;
        mVignetteFilter = null;
        mSelectiveBlurFilter = null;
        mTiltShiftFilter = null;
        updateFilter(false);
    }

    /**
     * Compares exact classes, so subclasses of the HDR filters do not count.
     */
    public boolean hasHDREffect() {
        return (mFilter.getClass() == GPUImageHDRFilter.class || mFilter.getClass() == GPUImageHDROESFilter.class);
    }

    /**
     * 背景虚化的模糊程度
     */
    public void setSelectiveBlurSize(float value) {
        // When selective blur is off the value is dropped, not kept for later.
        if (mSelectiveBlurFilter != null) {
            mSelectiveBlurFilter.setBlurSize(value);
        }
    }

    /**
     * 移轴的模糊程度
     */
    public void setTiltShiftBlurSize(float value) {
        if (mTiltShiftFilter != null) {
            mTiltShiftFilter.setBlurSize(value);
        }
    }

    public void onSurfaceDestroy() {
        if (mGlSurfaceView != null) {
            // queueEvent runs the cleanup on the GL rendering thread; nothing is queued if
            // setGLSurfaceView was never called.
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mRenderer != null) {
                        mRenderer.onSurfaceDestroy();
                    }
                }
            });
        }
    }

    /**
     * 根据所选滤镜返回滤镜, 未选择时返回默认滤镜
     * 
     * @return GPUImageFilter
     */
    public GPUImageFilter getNewFilterInstance(GPUImageFilter filter) {
        // The group only ever receives the one given filter, so a non-null filter is returned as
        // it is and null yields a new plain GPUImageFilter.
        GPUImageFilterGroup instance = new GPUImageFilterGroup();

        if (filter != null) {
            instance.addFilter(filter);
        }
        if (filter != null) {
            if (instance.getFilters().size() > 1) {
                return instance;
            } else {
                return filter;
            }
        } else {
            if (instance.getFilters().size() > 0) {
                return instance;
            } else {
                return new GPUImageFilter();
            }
        }
    }
}
