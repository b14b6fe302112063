package com.miritix.camera.android.edit;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.base.FunctionFactory;
import com.miritix.camera.android.testutil.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExploreTmpTest {
    static void shot(PhotoEditActivity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/build/edit/shot_" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    @Test
    public void each() throws Exception {
        Application app = TestDevice.prepare();
        PhotoEditActivity a = PhotoEditActivityTest.launch(app, 1);
        shot(a, "home");
        int[] ids = {2, 7, 8, 33, 34, 3, 22, 4, 24, 27, 9};
        for (int id : ids) {
            int parent = FunctionFactory.getEditFunction().get(id).getParentFunctionId();
            a.navigationToFunction(parent, false);
            TestDevice.idle(500);
            a.navigationToFunction(id, false);
            TestDevice.idle(1500);
            shot(a, "" + id);
        }
    }
}
