package com.ixrorel.basic.anim;

import android.view.animation.Animation;

/**
 * The platform callbacks with start and repeat doing nothing; implementers provide the end.
 */
public interface AnimationListener extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {
    }

    @Override
    void onAnimationEnd(Animation animation);

    @Override
    default void onAnimationRepeat(Animation animation) {
    }
}
