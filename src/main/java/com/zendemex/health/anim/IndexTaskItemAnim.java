/*
 * An item animator for the home task list that animates nothing. Every animate call returns true,
 * runPendingAnimations and both end methods have empty bodies, and isRunning always reports false.
 */
package com.zendemex.health.anim;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * 首页任务item动画
 */
public class IndexTaskItemAnim extends SimpleItemAnimator {

    @Override
    public void runPendingAnimations() {

    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {

        // Returning true tells RecyclerView that an animation is pending and that it should call
        // runPendingAnimations, which here does nothing.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {

        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {

        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {

        return true;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        // Reports no animation in progress, so RecyclerView never waits on this animator.
        return false;
    }
}
