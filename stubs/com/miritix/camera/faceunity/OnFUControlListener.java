// Stand-in for the FaceUnity Nama SDK wrapper interface (com.faceunity beauty controls): the
// panels hand the chosen beauty level or sticker effect to the renderer through it.
package com.miritix.camera.faceunity;

import com.miritix.camera.faceunity.entity.Effect;

public interface OnFUControlListener {

    void onBlurLevelSelected(float level);

    void onEyeEnlargeSelected(float level);

    void onCheekThinningSelected(float level);

    void onEffectSelected(Effect effect);
}
