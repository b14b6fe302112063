/*
 * Produces a blurred bitmap at half the source's width and height, using the RenderScript
 * intrinsic blur. The blur is written into the scaled copy, and that smaller bitmap is what the
 * caller receives.
 */
package com.miritix.camera.android.util;

import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;

/**
 *
 * Blur Operation Class
 *
 */

public class BlurUtils {
    public static final Bitmap doBlur(Bitmap source){
        if (source == null){
            return null;
        }
        long start = System.currentTimeMillis();
        Bitmap outBitmap;
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer halving: a 1001×601 source gives 500×300. A side of 1 gives 0, which
        // createScaledBitmap rejects with an exception.
        outBitmap = Bitmap.createScaledBitmap(source,width/2,height/2,false);
        RenderScript rs = RenderScript.create(CameraApp.getApplication());//RenderScript 内联函数放大超过25倍的图片模糊，所以采用对图片进行放缩
        ScriptIntrinsicBlur blurInstanceSK = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation in = Allocation.createFromBitmap(rs,outBitmap);
        Allocation out = Allocation.createTyped(rs, in.getType());
        // On the half-size bitmap, this radius spreads about as far as 50 pixels would on the
        // source.
        blurInstanceSK.setRadius(25.f);
        blurInstanceSK.setInput(in);
        blurInstanceSK.forEach(out);
        out.copyTo(outBitmap);
        // Every RenderScript object is destroyed at the end of each call, so nothing is reused
        // between calls.
        in.destroy();
        out.destroy();
        blurInstanceSK.destroy();
        rs.destroy();
        Loger.d("BlurUtils","time = " + (System.currentTimeMillis() - start));
        return outBitmap;
    }
}
