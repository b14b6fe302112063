/*
 * Lays a RecyclerView out at a fixed 1080x1920 screen size so its view holders are bound, finds a
 * row's view by adapter position and id, and lets a following tap past the click guard by clearing
 * its last tap time and moving the shadow clock on.
 */
package com.miritix.camera.android.testutil;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.util.ButtonUtils;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lays out a list the way a screen would and taps its rows.
 */
public final class ContentTestUtil {

    private ContentTestUtil() {
    }

    /** Measures and lays out the list at 1080x1920 so its rows exist. */
    public static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The view with the given id in the row at position (the list is laid out first). */
    public static View row(RecyclerView rv, int position, int id) {
        layout(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // An id of 0 returns the whole row. The holder is null when the position is not laid out
        // within the 1920 pixels, and this line then throws NullPointerException.
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    /** Lets the double-tap guards (ButtonUtils) see a new tap, also after an earlier test's last tap. */
    public static void later() {
        // The static field keeps its value across tests in one process, so it is zeroed first. The
        // clock then moves on two seconds, and the looper runs 10 ms of posted work.
        ReflectionHelpers.setStaticField(ButtonUtils.class, "sLastClickTime", 0L);
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        TestDevice.idle(10);
    }
}
