/*
 * Makes a fixed test image and waits for asynchronous work. face draws a blue frame with a
 * skin-coloured oval, saves it as a JPEG in the app cache and wraps its file uri in a
 * PhotoSourceBean. waitFor alternates short real sleeps with main-looper runs until a condition
 * holds, and fails the test otherwise.
 */
package com.miritix.camera.android.testutil;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.miritix.camera.android.image.source.PhotoSourceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * A photo made by the test for the effect screens, and a wait for their background work.
 */
public final class TestPhoto {

    private TestPhoto() {
    }

    /** A 300x400 JPEG in the cache folder: blue background, a skin-coloured oval (a face) in the middle. */
    public static PhotoSourceBean face(Application app) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 60, 160));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(224, 172, 140));
        // Bounds 90..210 by 100..270 give a 120x170 oval centred at (150, 185), near the middle of
        // the 300x400 frame.
        canvas.drawOval(90, 100, 210, 270, paint);
        // The same file name is used on every call, so a later call overwrites the earlier image.
        File file = new File(app.getCacheDir(), "test_face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return PhotoSourceBean.createFromUri(app, Uri.fromFile(file));
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds: the 10 ms sleeps let background threads run, about 3 s of real time,
        // and the 20 ms looper runs deliver their posted results, 6 s of looper time.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            TestDevice.idle(20);
        }
        // The condition is checked once more, so the test passes if it became true in the last
        // round.
        assertTrue("timed out", condition.call());
    }
}
