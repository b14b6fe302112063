/*
 * Runs two RenderScript kernels over a circular area of a bitmap, using the center, radius and
 * offsets carried in an IdentityControl. Each method creates a RenderScript context and copies the
 * bitmap into an input allocation. It then runs the kernel into a matching output allocation,
 * copies the result back into the same bitmap and destroys what it created. Both methods are
 * synchronized on the class, so only one runs at a time, and both return the bitmap they were
 * given.
 */
package com.miritix.camera.android.edit.body.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import com.miritix.camera.android.edit.body.slim.utils.IdentityControl;
import com.jb.zcamera.renderscript.ScriptC_Scale;
import com.jb.zcamera.renderscript.ScriptC_Translate;

public class ImageUtils {

    /**
     * Writes the result over in and returns it. On any Throwable the same bitmap comes back,
     * possibly unchanged; strength is passed to the kernel as is.
     */
    public synchronized static Bitmap scaleBitmap(Context context, Bitmap in,
                                                  IdentityControl col, double strength) {
        try {
            RenderScript rs = RenderScript.create(context);

            Allocation input = Allocation.createFromBitmap(rs, in);
            Type t = input.getType();
            // The output takes the input's type, so it has the same size and element format for
            // the copy back into in.
            Allocation output = Allocation.createTyped(rs, t);

            ScriptC_Scale shapeScript = new ScriptC_Scale(rs);
            shapeScript.set_inputAllocation(input);
            shapeScript.set_orig_x(col.circle_center_x);
            shapeScript.set_orig_y(col.circle_center_y);
            // Both the radius and its precomputed square from IdentityControl are passed.
            shapeScript.set_max_dist(col.circle_radio);
            shapeScript.set_max_dist_sq(col.circle_radio_sq);
            shapeScript.set_strength(strength);
            shapeScript.set_width(in.getWidth());
            shapeScript.set_height(in.getHeight());

            shapeScript.forEach_scaleBitmap(input, output);
            // Copying into in is what makes the result visible to the caller, since no new bitmap
            // is made.
            output.copyTo(in);

            // Each call creates and destroys its own context, so nothing is kept between calls.
            shapeScript.destroy();

            t.destroy();
            rs.destroy();
            input.destroy();
            output.destroy();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        return in;
    }

    /**
     * Same flow as scaleBitmap, but it passes the mou_dx and mou_dy offsets and clamping bounds
     * instead of a strength. Failures are caught and in is returned.
     */
    public synchronized static Bitmap translateBitmap(Context context, Bitmap in,
                                                      IdentityControl col) {

        try {
            int width = in.getWidth();
            int height = in.getHeight();
            Allocation input;
            Allocation output;
            Type t;
            RenderScript rs = RenderScript.create(context);
            input = Allocation.createFromBitmap(rs, in);
            t = input.getType();
            output = Allocation.createTyped(rs, t);

            ScriptC_Translate shapeScript = new ScriptC_Translate(rs);
            shapeScript.set_inputAllocation(input);
            shapeScript.set_orig_x(col.circle_center_x);
            shapeScript.set_orig_y(col.circle_center_y);
            shapeScript.set_max_dist_sq(col.circle_radio_sq);
            shapeScript.set_mou_dx(col.mou_dx);
            shapeScript.set_mou_dy(col.mou_dy);
            shapeScript.set_width(width);
            shapeScript.set_height(height);
            // The bounds are the circle's box shrunk by one pixel per side and truncated to int:
            // center x 100 with radius 20 gives x_min 81 and x_max 119.
            shapeScript.set_x_min(
                    (int) (col.circle_center_x - col.circle_radio + 1));
            shapeScript.set_x_max(
                    (int) (col.circle_center_x + col.circle_radio - 1));
            shapeScript.set_y_min(
                    (int) (col.circle_center_y - col.circle_radio + 1));
            shapeScript.set_y_max(
                    (int) (col.circle_center_y + col.circle_radio - 1));
            shapeScript.forEach_translateBitmap(input, output);
            output.copyTo(in);

            shapeScript.destroy();

            t.destroy();
            rs.destroy();
            input.destroy();
            output.destroy();
        } catch (Throwable e) {
        }
        return in;
    }

}
