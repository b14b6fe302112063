/*
 * Process-wide singleton that listens to the accelerometer between onStart and onStop and tells
 * listeners to focus once the phone has moved and then held still. Each reading is compared with
 * the one before it: a jump beyond the threshold on any axis marks movement and arms a focus. The
 * first quiet reading after that starts a timer, and quiet readings past the static duration fire
 * the listeners once. lockFocus suspends detection while a focus runs, and onStart or restFoucs
 * starts a fresh cycle.
 */
package com.miritix.camera.android.shoot.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速度传感器：手机移动后重新静止下来时通知相机对焦
 */
public class SensorControler implements SensorEventListener {
    private static final int STATUS_NONE = 0;
    private static final int STATUS_STATIC = 1;
    private static final int STATUS_MOVE = 2;
    /**
     * 任一轴的加速度变化超过它(m/s²)算作移动
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    /**
     * 移动后静止这么久(毫秒)才对焦
     */
    private static final long STATIC_DURATION = 500;

    private static SensorControler sInstance;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private final List<CameraFocusListener> mListeners = new ArrayList<>();
    private int mStatus = STATUS_NONE;
    private float mX, mY, mZ;
    private long mStaticStamp;
    private boolean mCanFocus;
    private boolean mFocusLocked;

    private SensorControler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public static SensorControler getInstance(Context context) {
        if (sInstance == null) {
            // Holds the application context so the long-lived singleton does not keep an Activity
            // alive.
            sInstance = new SensorControler(context.getApplicationContext());
        }
        return sInstance;
    }

    public void onStart() {
        // Resetting first means the first new reading only sets a baseline and is never compared
        // with values from before the last stop.
        restFoucs();
        // Without an accelerometer nothing is registered, so listeners never get onFocus.
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        // While locked, status drops to NONE so that after unlock the first reading restarts the
        // timer; mCanFocus keeps its value, so an armed focus can still fire afterwards.
        if (mFocusLocked) {
            // 对焦中，只记下当前位置
            mStatus = STATUS_NONE;
        } else if (mStatus == STATUS_NONE) {
            mStaticStamp = now;
            mStatus = STATUS_STATIC;
        } else if (Math.abs(mX - x) > MOVE_THRESHOLD || Math.abs(mY - y) > MOVE_THRESHOLD
                || Math.abs(mZ - z) > MOVE_THRESHOLD) {
            // For example, x changing from 0.2 to 1.8 is a difference of 1.6, which is over 1.4,
            // so movement is marked and a focus is armed.
            mStatus = STATUS_MOVE;
            mCanFocus = true;
        } else {
            // Only the first quiet reading after movement resets the stamp, so the wait counts
            // from when the motion stopped.
            if (mStatus == STATUS_MOVE) {
                mStaticStamp = now;
            }
            // For example, if motion ends at t=1000 and quiet readings come at 1200 and 1600, then
            // 1600-1200=600>500 fires once; clearing mCanFocus stops later quiet readings from
            // firing until the phone moves again.
            if (mCanFocus && now - mStaticStamp > STATIC_DURATION) {
                mCanFocus = false;
                // Iterates over a copy so a listener may add or remove listeners inside onFocus
                // without a ConcurrentModificationException.
                for (CameraFocusListener listener : new ArrayList<>(mListeners)) {
                    listener.onFocus();
                }
            }
            mStatus = STATUS_STATIC;
        }
        // The baseline always moves to the latest sample, so movement is judged between
        // consecutive readings, and slow drift below the threshold never counts.
        mX = x;
        mY = y;
        mZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void addCameraFocusListener(CameraFocusListener listener) {
        // Duplicates are skipped so one listener never gets two onFocus calls for the same event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(CameraFocusListener listener) {
        mListeners.remove(listener);
    }

    public boolean isFocusLocked() {
        return mFocusLocked;
    }

    public void lockFocus() {
        mFocusLocked = true;
    }

    public void unlockFocus() {
        mFocusLocked = false;
    }

    /**
     * 重新开始判断移动
     */
    public void restFoucs() {
        mStatus = STATUS_NONE;
        mCanFocus = false;
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
