/*
 * Makes the two-argument start and end callbacks final. Their super calls forward to the
 * one-argument versions, so subclasses must override those instead.
 */
package com.ixrorel.basic.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorListener extends AnimatorListenerAdapter {

    @Override
    public final void onAnimationEnd(Animator animation, boolean isReverse) {
        super.onAnimationEnd(animation, isReverse);
    }

    @Override
    public final void onAnimationStart(Animator animation, boolean isReverse) {
        super.onAnimationStart(animation, isReverse);
    }
}
