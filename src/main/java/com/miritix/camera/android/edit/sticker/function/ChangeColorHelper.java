/*
 * Recolours bitmaps with a RenderScript kernel and keeps one ChangeColorWrapper per integer key.
 * getOrCreateWrapper builds a wrapper that holds a copy of the base bitmap in an input Allocation,
 * plus an output bitmap and Allocation of the same size and config. changeHairColor sets the
 * script's blend colour, runs the kernel from input to output and copies the result into the
 * output bitmap, which is returned and reused on every call. All wrappers share the single script
 * and RenderScript context made in the constructor, so the blend colour is shared state set just
 * before each run. removeWrapper or release frees the Allocations and recycles the output bitmaps,
 * and release also destroys the script and the context.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.RenderScript;
import android.util.SparseArray;

import com.picstudio.photoeditorplus.renderscript.ScriptC_ChangerColor;

/**
 * 染发颜色变更辅助类，按key保存包装类，用完需要调用removeWrapper
 */
public class ChangeColorHelper {

    private SparseArray<ChangeColorWrapper> mData;
    private ScriptC_ChangerColor mColorChangerScript;
    private RenderScript mRs;

    /**
     * ChangeColorHelper 辅助类包装bitmap
     */
    private class ChangeColorWrapper {
        // 当前处理的图片
        private Bitmap mOutputBitmap;
        /**
         * The input takes its type from the output Allocation, so the two always match in size and
         * element.
         */
        private Allocation mBaseInputAllocation;
        private Allocation mOutputAllocation;
        // 判断是否默认
        private boolean mHasEffect;
        // 颜色值
        private Float4 mColorFloat4;

        public ChangeColorWrapper(Bitmap baseBitmap) {
            mOutputBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
                    baseBitmap.getHeight(), baseBitmap.getConfig());
            mOutputAllocation = Allocation.createFromBitmap(mRs, mOutputBitmap);
            mBaseInputAllocation = Allocation.createTyped(mRs,
                    mOutputAllocation.getType());
            mBaseInputAllocation.copyFrom(baseBitmap);
            mHasEffect = false;
            mColorFloat4 = new Float4();
        }

        /**
         * Reads four floats, mapped in order to x, y, z and w of blendColor; the value is set on
         * the shared script, so it applies to whichever wrapper runs next.
         */
        public void setColorParams(float[] currentColor) {
            mColorFloat4.x = currentColor[0];
            mColorFloat4.y = currentColor[1];
            mColorFloat4.z = currentColor[2];
            mColorFloat4.w = currentColor[3];

            mColorChangerScript.set_blendColor(mColorFloat4);
        }

        /**
         * 当切换换另一个试染发发型图片中切换
         */
        public void setBaseBitmap(Bitmap baseBitmap) {
            // Copies pixels into the existing Allocation, so the new bitmap must have the size and
            // config the wrapper was built with; the output stays as it was until the next
            // changeHairColor or resetColor.
            mBaseInputAllocation.copyFrom(baseBitmap);
        }

        /**
         * 试染发初始算法
         */
        public Bitmap changeHairColor(float[] currentColor) {
            setColorParams(currentColor);

            // The kernel reads the base input and writes the output Allocation; copyTo then moves
            // the result into mOutputBitmap.
            mColorChangerScript.forEach_changeHairColor(mBaseInputAllocation,
                    mOutputAllocation);
            mOutputAllocation.copyTo(mOutputBitmap);
            mHasEffect = true;
            return mOutputBitmap;
        }

        /**
         * 重置到默认状态
         */
        private Bitmap resetColor() {
            // Both branches leave mOutputBitmap holding the base pixels; after an effect the
            // output Allocation is overwritten as well, otherwise only the bitmap is refreshed.
            if (hasEffect()) {
                mOutputAllocation.copyFrom(mBaseInputAllocation);
                mOutputAllocation.copyTo(mOutputBitmap);
            } else {
                mBaseInputAllocation.copyTo(mOutputBitmap);
            }
            mHasEffect = false;
            return mOutputBitmap;
        }

        /**
         * 是否已经应用颜色
         */
        public boolean hasEffect() {
            return mHasEffect;
        }

        /**
         * 释放资源
         */
        private void release() {
            // This recycles the same bitmap that changeHairColor and resetColor returned, so
            // callers must stop drawing it before the wrapper is released.
            mOutputBitmap.recycle();
            mBaseInputAllocation.destroy();
            mOutputAllocation.destroy();
        }

    }

    /**
     * 构造方法
     */
    public ChangeColorHelper(Context context) {
        mData = new SparseArray<ChangeColorWrapper>();
        mRs = RenderScript.create(context);
        mColorChangerScript = new ScriptC_ChangerColor(mRs);
    }

    /**
     * 获取包装类 没有就生成
     */
    public void getOrCreateWrapper(int key, Bitmap baseBitmap) {
        // An existing wrapper is kept and baseBitmap is ignored; setBaseBitmap replaces its
        // pixels.
        if (mData.get(key) == null) {
            createWrapper(key, baseBitmap);
        }
    }

    /**
     * 生成新的包装类
     */
    private void createWrapper(int key, Bitmap baseBitmap) {
        mData.put(key, new ChangeColorWrapper(baseBitmap));
    }

    /**
     * 试染发初次调用算法
     */
    public Bitmap changeHairColor(int key, float[] currentColor) {
        ChangeColorWrapper changeColorWrapper = mData.get(key);
        // Returns null when no wrapper exists for the key; otherwise it returns the wrapper's same
        // output bitmap instance each time.
        return changeColorWrapper != null ? changeColorWrapper
                .changeHairColor(currentColor) : null;
    }

    /**
     * 试染发切换图片时用当前颜色重新处理
     */
    public Bitmap changeHairColor(int key, Bitmap baseBitmap,
            float[] currentColor) {
        ChangeColorWrapper changeColorWrapper = mData.get(key);
        if (changeColorWrapper != null) {
            // The base pixels are replaced before recolouring, so the current colour is applied to
            // the new image.
            changeColorWrapper.setBaseBitmap(baseBitmap);
            return changeColorWrapper.changeHairColor(currentColor);
        } else {
            return null;
        }
    }

    /**
     * 当前wrapper 重新设置baseBitmap 如发型刚载入的时候
     */
    public void setBaseBitmap(int key, Bitmap baseBitmap) {
        ChangeColorWrapper changeColorWrapper = mData.get(key);
        if (changeColorWrapper != null)
            changeColorWrapper.setBaseBitmap(baseBitmap);
    }

    /**
     * 当选择不染发
     */
    public Bitmap resetColor(int key) {
        ChangeColorWrapper changeColorWrapper = mData.get(key);
        return changeColorWrapper != null ? changeColorWrapper.resetColor()
                : null;
    }

    /**
     * 释放并移除包装类
     */
    public void removeWrapper(int key) {
        // Unknown keys are ignored.
        ChangeColorWrapper changeColorWrapper = mData.get(key);
        if (changeColorWrapper != null) {
            changeColorWrapper.release();
            mData.remove(key);
        }
    }

    /**
     * 释放所有包装类及RenderScript资源
     */
    public void release() {
        // Releases every wrapper before destroying the script and the context their Allocations
        // were made with; the helper cannot be used after this.
        for (int i = 0, len = mData.size(); i < len; i++) {
            mData.valueAt(i).release();
        }
        mData.clear();
        mColorChangerScript.destroy();
        mRs.destroy();
    }

}
