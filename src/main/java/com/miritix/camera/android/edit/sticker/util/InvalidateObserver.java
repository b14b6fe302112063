/*
 * Observer handed the sticker bean whose display should be refreshed.
 */
package com.miritix.camera.android.edit.sticker.util;

import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;

public interface InvalidateObserver {
    void onInvalidate(AbstractStickerBean bean);
}
