package com.miritix.camera.android.image.tile.util;

import com.miritix.camera.android.image.tile.view.TileImageView;

/**
 * LIFO stack linked through each tile's mNext field, so a tile can sit in only one queue at a
 * time.
 */
public class TileBitmapQueue {
    private TileImageView.TileBitmap mHead;

    /**
     * Returns the most recently pushed tile, or null when empty; the popped tile keeps its mNext
     * link.
     */
    public TileImageView.TileBitmap pop() {
        TileImageView.TileBitmap value = mHead;
        if (value != null) {
            mHead = mHead.mNext;
        }
        return value;
    }

    /**
     * Puts the tile at the head of this queue.
     *
     * @return {@code true} if the queue was empty before the tile was added, else
     *         {@code false}
     */
    public boolean push(TileImageView.TileBitmap tile) {
        boolean wasEmpty = mHead == null;
        tile.mNext = mHead;
        mHead = tile;
        return wasEmpty;
    }

    public void clean() {
        mHead = null;
    }

    public boolean isEmpty() {
        return mHead == null;
    }
}
