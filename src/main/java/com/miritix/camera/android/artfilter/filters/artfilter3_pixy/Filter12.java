/*
 * Adds one step to ColourBlendFilter's draw setup. After the superclass prepares its draw, unit 3
 * is made active and the stored id is bound there, so the blend samples that texture in the draw
 * that follows. Only the id from setTexture2 is kept.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter.ColourBlendFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Rotation;

/**
 * Colour blend of the second input onto the main input (color_blend.glsl through ColourBlendFilter),
 * with the second texture bound on unit 3 where ColourBlendFilter's sampler points. That shader samples
 * both inputs at the same coordinate, so the rotation and flips given with the texture are not applied.
 */
public class Filter12 extends ColourBlendFilter {
    private int mTexture2 = OpenGlUtils.NO_TEXTURE;

    public Filter12(Context context) {
        super();
    }

    public void setTexture2(int textureId, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mTexture2 = textureId;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Unit 3 stays the active unit afterwards, so any later texture bind in this context goes
        // to that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2);
    }
}
