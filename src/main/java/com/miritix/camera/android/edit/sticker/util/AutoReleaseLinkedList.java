/*
 * A linked list of sticker beans that calls release() on every bean returned by its overridden
 * removal methods, so dropping a sticker from the list also frees it. Release happens after the
 * element is unlinked, and the removed bean is still returned to the caller.
 */
package com.miritix.camera.android.edit.sticker.util;

import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;

import java.util.LinkedList;

public class AutoReleaseLinkedList extends LinkedList<AbstractStickerBean>{

    @Override
    public AbstractStickerBean remove() {
        // On an empty list super.remove() throws before release is reached.
        AbstractStickerBean stickerBean = super.remove();
        stickerBean.release();
        return stickerBean;
    }

    @Override
    public AbstractStickerBean removeFirst() {
        AbstractStickerBean stickerBean = super.removeFirst();
        stickerBean.release();
        return stickerBean;
    }

    @Override
    public AbstractStickerBean remove(int location) {
        AbstractStickerBean stickerBean = super.remove(location);
        stickerBean.release();
        return stickerBean;
    }

    @Override
    public AbstractStickerBean removeLast() {
        AbstractStickerBean stickerBean = super.removeLast();
        stickerBean.release();
        return stickerBean;
    }

    @Override
    public boolean remove(Object object) {
        boolean ret = super.remove(object);
        if(object instanceof AbstractStickerBean){
            AbstractStickerBean stickerBean = (AbstractStickerBean) object;
            stickerBean.release();
        }
        return ret;
    }

    /**
     * Pass false to detach a bean without releasing it, so it can still be used elsewhere. Pass
     * true to route through the releasing remove(Object).
     */
    public boolean remove(AbstractStickerBean object, boolean needRelease) {
        if(needRelease){
            return this.remove(object);
        }else {
            return super.remove(object);
        }
    }
}
