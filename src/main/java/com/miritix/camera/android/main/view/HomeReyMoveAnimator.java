package com.miritix.camera.android.main.view;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class HomeReyMoveAnimator extends DefaultItemAnimator {

    /**
     * Moved items are not slid to their new place. They show there at once: the move is reported
     * finished straight away, and returning false asks for no pending-animations run.
     */
    @Override
    public boolean animateMove(final  RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);

        return false;

    }

    @Override
    public void onMoveStarting(RecyclerView.ViewHolder item) {
        super.onMoveStarting(item);
    }

    @Override
    public void onMoveFinished(RecyclerView.ViewHolder item) {
        super.onMoveFinished(item);
    }

    @Override
    public long getMoveDuration() {
        return super.getMoveDuration();
    }

    @Override
    public void setMoveDuration(long moveDuration) {
        super.setMoveDuration(moveDuration);
    }
}
