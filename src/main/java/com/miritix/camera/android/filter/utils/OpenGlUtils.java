/*
 * Static GL helpers for textures, shader programs, frame buffers and pixel read-back; every method
 * calls GLES20 and so needs a current GL context on the calling thread. loadProgram compiles both
 * shaders through loadShader and returns 0 on any failure, so callers test for 0. Textures made by
 * loadTexture and bindFrameBufferToTexture all get the linear, edge-clamped parameters of
 * setTextureParameters. readPixels turns whatever frame buffer is bound into an upright bitmap.
 */
package com.miritix.camera.android.filter.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OpenGlUtils {
    /**
     * loadTexture and bindFrameBufferToTexture create a new GL name for any slot holding this
     * value and reuse any other.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * GL_HALF_FLOAT_OES, the texel type of frame buffers made "with extensions"
     */
    private static final int GL_HALF_FLOAT_OES = 0x8D61;

    /**
     * Recycles the bitmap after upload; a caller that still needs it uses the three-argument form
     * with recycle false.
     */
    public static int loadTexture(final Bitmap img, final int usedTexId) {
        return loadTexture(img, usedTexId, true);
    }

    /**
     * Uploads the bitmap into a new texture, or into usedTexId when it is one already.
     */
    public static int loadTexture(final Bitmap img, final int usedTexId, final boolean recycle) {
        int textures[] = new int[1];
        // A new texture gets its parameters and full storage from texImage2D; an existing one
        // keeps its storage and only has texels replaced from (0,0), so the bitmap must fit inside
        // it.
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParameters(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        // Once recycled, the bitmap can no longer be drawn or read by the caller.
        if (recycle) {
            img.recycle();
        }
        return textures[0];
    }

    /**
     * Linear filtering without mipmaps and clamped edges, which ES 2 requires for textures whose
     * sides are not powers of two.
     */
    public static void setTextureParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static int loadShader(final String strSource, final int iType) {
        int[] compiled = new int[1];
        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, strSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On a failed compile the info log goes to the debug log and 0 is returned in place of a
        // shader name.
        if (compiled[0] == 0) {
            Log.d("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(iShader));
            return 0;
        }
        return iShader;
    }

    public static int loadProgram(final String strVSource, final String strFSource) {
        int iVShader;
        int iFShader;
        int iProgId;
        int[] link = new int[1];
        iVShader = loadShader(strVSource, GLES20.GL_VERTEX_SHADER);
        if (iVShader == 0) {
            Log.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        iFShader = loadShader(strFSource, GLES20.GL_FRAGMENT_SHADER);
        if (iFShader == 0) {
            Log.d("Load Program", "Fragment Shader Failed");
            return 0;
        }

        iProgId = GLES20.glCreateProgram();

        GLES20.glAttachShader(iProgId, iVShader);
        GLES20.glAttachShader(iProgId, iFShader);

        GLES20.glLinkProgram(iProgId);

        GLES20.glGetProgramiv(iProgId, GLES20.GL_LINK_STATUS, link, 0);
        // A link status of 0 means failure; the shaders are deleted only after a successful link,
        // while the program still has them attached.
        if (link[0] <= 0) {
            Log.d("Load Program", "Linking Failed");
            return 0;
        }
        GLES20.glDeleteShader(iVShader);
        GLES20.glDeleteShader(iFShader);
        return iProgId;
    }

    public static void bindFrameBufferToTexture(int width, int height, int[] frameBuffers, int[] textures) {
        bindFrameBufferToTexture(width, height, frameBuffers, textures, false);
    }

    /**
     * Gives every frame buffer of the array a texture of width x height as colour attachment.
     * Entries holding -1 get new GL names; entries holding a name keep it and only get new storage,
     * so calling this again on a size change allocates nothing new. With useExtensions the texels
     * are half floats (GL_OES_texture_half_float) instead of bytes.
     */
    public static void bindFrameBufferToTexture(int width, int height, int[] frameBuffers, int[] textures, boolean useExtensions) {
        // textures must be at least as long as frameBuffers, since both are indexed by i.
        for (int i = 0; i < frameBuffers.length; i++) {
            if (frameBuffers[i] == NO_TEXTURE) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
            }
            if (textures[i] == NO_TEXTURE) {
                GLES20.glGenTextures(1, textures, i);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Null data reserves storage without filling it, so the contents stay undefined until
            // something renders into the frame buffer.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    useExtensions ? GL_HALF_FLOAT_OES : GLES20.GL_UNSIGNED_BYTE, null);
            setTextureParameters(GLES20.GL_TEXTURE_2D);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textures[i], 0);

            // Both bindings go back to 0 so the caller's next draw targets the default frame
            // buffer.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Reads width x height RGBA pixels of the bound frame buffer into a bitmap. GL rows start at
     * the bottom, so the rows are turned over to give an upright bitmap.
     */
    public static Bitmap readPixels(int width, int height) {
        // Four bytes per pixel, e.g. 720 x 1280 needs 3,686,400 bytes; glReadPixels fills this
        // direct, native-order buffer from its start.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        ((Buffer) buffer).rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The RGBA bytes are copied unchanged into the bitmap's memory, matching the GL_RGBA
        // unsigned-byte format of the read.
        bitmap.copyPixelsFromBuffer(buffer);
        Matrix flip = new Matrix();
        // A vertical scale of -1 swaps top and bottom rows.
        flip.preScale(1.0f, -1.0f);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        // createBitmap can hand back its source, so the first bitmap is recycled only when a new
        // one was made.
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }
}
