/*
 * Builds `ObjectAnimator`s and `AnimatorSet`s on a view's alpha, rotation, translation or scale
 * properties. Each property has an overload with a duration that delegates to the plain builder
 * and then calls `setDuration`. Nothing is started, so the caller must call `start()`. Following
 * `ObjectAnimator` rules, a single value animates from the current property value to that value,
 * and several values act as keyframes.
 */
package com.ixrorel.basic.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

public class AnimUtil {

    public static ObjectAnimator alpha(@NonNull View view, float... values) {
        return ObjectAnimator.ofFloat(view, "alpha", values);
    }

    public static ObjectAnimator alpha(@NonNull View view, long duration, float... values) {
        return alpha(view, values).setDuration(duration);
    }

    public static ObjectAnimator rotation(@NonNull View view, float... values) {
        return ObjectAnimator.ofFloat(view, "rotation", values);
    }

    public static ObjectAnimator rotation(@NonNull View view, long duration, float... values) {
        return rotation(view, values).setDuration(duration);
    }

    public static ObjectAnimator translationX(@NonNull View view, float... values) {
        return ObjectAnimator.ofFloat(view, "translationX", values);
    }

    public static ObjectAnimator translationX(@NonNull View view, long duration, float... values) {
        return translationX(view, values).setDuration(duration);
    }

    public static ObjectAnimator translationY(@NonNull View view, float... values) {
        return ObjectAnimator.ofFloat(view, "translationY", values);
    }

    public static ObjectAnimator translationY(@NonNull View view, long duration, float... values) {
        return translationY(view, values).setDuration(duration);
    }

    /**
     * The two child animators take the same values, so the view scales by equal amounts in X and
     * Y.
     */
    public static AnimatorSet scale(@NonNull View view, float... values) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", values),
                ObjectAnimator.ofFloat(view, "scaleY", values)
        );
        return set;
    }

    public static AnimatorSet scale(@NonNull View view, long duration, float... values) {
        // `AnimatorSet.setDuration` applies the duration to both child animators.
        return scale(view, values).setDuration(duration);
    }

}
