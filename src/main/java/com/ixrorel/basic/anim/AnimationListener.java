package com.ixrorel.basic.anim;

import android.view.animation.Animation;

/**
 * Redeclares the platform callbacks with empty bodies, like the Animator adapters beside it:
 * implementers override only the callbacks they need.
 */
public interface AnimationListener extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {}

    @Override
    default void onAnimationEnd(Animation animation) {}

    @Override
    default void onAnimationRepeat(Animation animation) {}
}
