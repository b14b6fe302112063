/*
 * Reads a text asset, such as a shader source, into one string.
 */
package com.miritix.camera.android.filter.encoder.gles;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtils {

    /**
     * The text of an asset file (a shader), or null when it can't be read.
     */
    public static String readAssetsTextFile(Context context, String filePath) {
        StringBuilder builder = new StringBuilder();
        // The file is decoded as UTF-8, and try-with-resources closes both readers, also when
        // reading fails.
        try (InputStream inputStream = context.getAssets().open(filePath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, is followed by '\n', so line endings become
                // '\n' and a file without a final newline gains one.
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e("ShaderUtils", "read " + filePath + " failed", e);
            return null;
        }
        return builder.toString();
    }
}
