/*
 * Unpacks the raw hair resource into a file at HairController.HAIR_SD_DATA so that other code can
 * read it from storage. initHairData hands the copy to the shared thread pool, while
 * copyResource2Sd runs it on the calling thread. The copy is skipped whenever the file already
 * exists.
 */
package com.miritix.camera.android.edit.beauty.hair.utils;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.beauty.hair.HairController;
import com.miritix.camera.android.util.ThreadPoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HairHelper {

    public static void initHairData() {

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                copyResource2Sd();
            }
        });
    }

    public static void copyResource2Sd() {
        File sdFile = new File(HairController.HAIR_SD_DATA);
        if(!sdFile.exists()) {

            // Streams the data in 512-byte chunks. read returns -1 at end of stream, which ends
            // the loop, and a count of zero writes nothing.
            byte [] buffer = new byte[512];
            int count = 0;
            InputStream inputStream =  CameraApp.getApplication().getResources().openRawResource(R.raw.hair);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(sdFile);

                while ((count = inputStream.read(buffer)) >= 0) {
                    fileOutputStream.write(buffer, 0, count);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Deletes the partial file after a failed open, read or write, so the exists check
                // lets the next call try the copy again.
                sdFile.delete();
            } finally {

                // Both streams are closed in finally whatever happened. The output stream is still
                // null if creating it threw.
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if(fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
