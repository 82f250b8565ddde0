/*
 * Works like `AnimatorListener`: the final two-argument callbacks forward to the one-argument
 * versions. The view passed in is kept in the public field `v` for subclasses to use.
 */
package com.ixrorel.basic.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimatorListener extends AnimatorListenerAdapter {

    public View v;

    public ViewAnimatorListener(View view) {
        this.v = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation, boolean isReverse) {
        super.onAnimationEnd(animation, isReverse);
    }

    @Override
    public final void onAnimationStart(Animator animation, boolean isReverse) {
        super.onAnimationStart(animation, isReverse);
    }
}
