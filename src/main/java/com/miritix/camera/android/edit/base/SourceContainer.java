/*
 * Keeps the untouched source of one edit function beside the latest applied result. Reads fall
 * back to the original until apply is called.
 */
package com.miritix.camera.android.edit.base;

/**
 * @describe 保存某个功能的原图与当前图
 */

public class SourceContainer<T> {
    // 原图
    private T mOriginalSource;
    // 当前图
    private T mCurrentSource;

    public SourceContainer(T source) {
        mOriginalSource = source;
    }
    public void apply(T source){
        mCurrentSource = source;
    }

    public T getOriginalSource(){
        return mOriginalSource;
    }
    public T getCurrentSource() {
        // Before any apply, or after apply(null), the current source is the original.
        if(mCurrentSource == null)
            return mOriginalSource;
        return mCurrentSource;
    }

    // 有编辑痕迹，则为true，没有编辑痕迹，则为false;
    public boolean hasEffect(){
        // Compares by reference, so applying the original object itself counts as no effect.
        return getCurrentSource() != getOriginalSource();
    }
}
