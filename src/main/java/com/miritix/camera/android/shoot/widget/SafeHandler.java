/*
 * Handler bound to a given Looper that holds its target weakly, so getTarget returns null once the
 * target has been collected.
 */
package com.miritix.camera.android.shoot.widget;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class SafeHandler<T> extends Handler {
    private WeakReference<T> mTarget;

    public SafeHandler(T target, Looper looper) {
        super(looper);
        mTarget = new WeakReference<T>(target);
    }

    public T getTarget() {
        return mTarget.get();
    }
}
