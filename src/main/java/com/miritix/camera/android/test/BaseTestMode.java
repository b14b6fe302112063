/*
 * Base for a named on/off test mode whose state survives restarts in a shared preferences file,
 * keyed by getName(). The constructor loads the saved flag; open and close set it, save it with
 * apply and then notify every registered listener with the mode name, all under mLock.
 */
package com.miritix.camera.android.test;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritix.camera.android.application.CameraApp;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTestMode {

    private static final String PREFERENC_NAME = "pref_test";

    protected Object mLock = new Object();  // 用于同步

    protected boolean mIsOn;    // 是否打开某模式

    protected List<IStateListener> mListeners = new ArrayList<>();  // 状态改变监听器

    public BaseTestMode(){
        // getName runs here before a subclass's fields are set, so it must not depend on them; a
        // missing key reads as off.
        mIsOn = getSharedPreferences().getBoolean(getName(), false);
    }

    public abstract String getName();   // 获取模式名称

    public boolean isOn(){  // 如果打开了该模式，返回true；否则返回false。
        synchronized (mLock){
            return mIsOn;
        }
    }

    public void open(){ // 打开该模式
        synchronized (mLock){
            mIsOn = true;
            getSharedPreferences().edit().putBoolean(getName(), true).apply();
            // Listeners are called while mLock is held, even when the mode was already on.
            for (IStateListener listener : mListeners) {
                listener.onOpen(getName());
            }
        }
    }

    public void close(){    // 关闭该模式
        synchronized (mLock){
            mIsOn = false;
            getSharedPreferences().edit().putBoolean(getName(), false).apply();
            for (IStateListener listener : mListeners) {
                listener.onClose(getName());
            }
        }
    }

    public void addListener(IStateListener listener){   // 添加开关状态改变监听器
        synchronized (mLock){
            // Duplicates, by equals, are ignored.
            if (!mListeners.contains(listener)){
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(IStateListener listener){    // 移除监听器
        synchronized (mLock){
            mListeners.remove(listener);
        }
    }

    private static SharedPreferences getSharedPreferences(){
        Context context = CameraApp.getApplication();
        return context.getSharedPreferences(PREFERENC_NAME, Context.MODE_MULTI_PROCESS);
    }

}
