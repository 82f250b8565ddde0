package com.ixrorel.basic.anim;

import android.view.animation.Animation;

/**
 * Redeclares the platform callbacks unchanged; implementers must still provide all three.
 */
public interface AnimationListener extends Animation.AnimationListener {

    @Override
    void onAnimationStart(Animation animation);

    @Override
    void onAnimationEnd(Animation animation);

    @Override
    void onAnimationRepeat(Animation animation);
}
