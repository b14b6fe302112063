/*
 * Calls StoreConstant.apply directly on a created StoreActvity and inspects what it leaves behind:
 * the latest dialog, the next started activity, or the finishing state and the result intent. From
 * the home entrance the route depends on the package name; from the editor-filter entrance the
 * package goes straight back to the caller.
 */
package com.miritix.camera.android.store;

import android.app.Dialog;
import android.content.Intent;

import com.miritix.camera.android.R;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where "apply" sends a store item: from the home store a filter asks camera or photo, a sticker
 * opens the gallery for the editor, an AR sticker opens the camera; from an editor or camera
 * entrance the package goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreConstantTest {

    /**
     * Only create() runs, which is enough for apply to show dialogs and start activities from this
     * activity. TestDevice.prepare supplies the context for the intent.
     */
    private StoreActvity store(int entrance) {
        Intent intent = new Intent(TestDevice.prepare(), StoreActvity.class).putExtra(StoreActvity.EXTRA_ENTRANCE, entrance);
        return Robolectric.buildActivity(StoreActvity.class, intent).create().get();
    }

    @Test
    public void homeEntranceOpensTheScreenForTheItemType() {
        StoreActvity store = store(StoreConstant.storeEntrance.ENTRANCE_HOME);
        // A filter package applied from home shows a choice dialog, and only its edit_filter
        // button starts the gallery.
        StoreConstant.apply(store, StoreConstant.storeEntrance.ENTRANCE_HOME, "com.filter.plugins.warm1", -1);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.edit_filter).performClick();
        Intent gallery = shadowOf(store).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery intent's type_album_or_edit differs by item: 6 after the filter choice, 5
        // for a sticker.
        assertEquals(6, gallery.getIntExtra("type_album_or_edit", 0));

        StoreConstant.apply(store, StoreConstant.storeEntrance.ENTRANCE_HOME, "com.miritix.camera.android.sticker.cute", -1);
        Intent sticker = shadowOf(store).getNextStartedActivity();
        assertEquals(5, sticker.getIntExtra("type_album_or_edit", 0));
        assertEquals("com.miritix.camera.android.sticker.cute", sticker.getStringExtra("res_package_name"));

        // The last argument is -1 in the other calls and 7 here; the AR sticker starts
        // HomeActivity and the store stays open.
        StoreConstant.apply(store, StoreConstant.storeEntrance.ENTRANCE_HOME, "com.miritix.camera.android.arsticker.crown1", 7);
        Intent camera = shadowOf(store).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), camera.getComponent().getClassName());
        assertFalse(store.isFinishing());
    }

    @Test
    public void editorEntranceReturnsThePackage() {
        StoreActvity store = store(StoreConstant.storeEntrance.ENTRANCE_EDIT_FILTER);
        StoreConstant.apply(store, StoreConstant.storeEntrance.ENTRANCE_EDIT_FILTER, "com.filter.plugins.warm1", -1);
        assertTrue(store.isFinishing());
        Intent result = shadowOf(store).getResultIntent();
        assertEquals("com.filter.plugins.warm1", result.getStringExtra("res_package_name"));
        // Besides the package name, the result carries res_type 3 for this filter.
        assertEquals(3, result.getIntExtra("res_type", 0));
    }
}
