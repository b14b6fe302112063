// Stand-in for the PluginTextTemplet class of the bundled text-template pack
// com.miritix.camera.android.text.templet.akzidenzgrotesk, whose code (a plugin APK that
// TextTempletPluginHelper loads through DexClassLoader) is not in the pack here. The loader's parent class
// loader finds this class; it is the sample SimpleTextTemplet.
package com.miritix.camera.android.text.templet.akzidenzgrotesk;

import android.content.res.Resources;
import android.graphics.RectF;

import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.sample.SimpleTextTemplet;

public class PluginTextTemplet extends SimpleTextTemplet {
    public PluginTextTemplet(Resources res, String typefaceBasePath, RectF boundRect) {
        super(res, typefaceBasePath, boundRect);
    }

    public PluginTextTemplet(Resources res, String typefaceBasePath, RectF boundRect, ITextTemplet basedTemplet) {
        super(res, typefaceBasePath, boundRect, basedTemplet);
    }
}
