/*
 * Engine backed by the platform ValueAnimator, chosen on API 12 and later. Each call forwards to
 * the one ValueAnimator this object owns. The animator's start, end, cancel and per-frame events
 * are adapted to the argument-free callbacks.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class ValueAnimatorImpl extends AnimatorWrapper.AnimatorImpl {

    public final ValueAnimator animator = new ValueAnimator();

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void end() {
        animator.end();
    }

    @Override
    public float getFloatValue() {
        // Requires that the values came from setFloatValues; after setIntValues the animated value
        // is an Integer, and this cast throws ClassCastException.
        return (Float) animator.getAnimatedValue();
    }

    @Override
    public float getFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public int getIntValue() {
        // Requires values from setIntValues, for the same reason as getFloatValue.
        return (Integer) animator.getAnimatedValue();
    }

    @Override
    public void setUpdateListener(final UpdateCallback callback) {
        // addUpdateListener keeps earlier listeners, so each call adds one more callback rather
        // than replacing the last.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                callback.onUpdate();
            }
        });
    }

    @Override
    public void setListener(final AnimatorCallback callback) {
        // Adds a listener rather than replacing one. The platform animator reports end after
        // cancel as well, so a cancelled run reaches both onAnimationCancel and onAnimationEnd.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onAnimationCancel();

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                callback.onStart();
            }
        });
    }

    @Override
    public void setIntValues(int fromValue, int toValue) {
        animator.setIntValues(fromValue, toValue);
    }

    @Override
    public void setFloatValues(float fromValue, float toValue) {
        animator.setFloatValues(fromValue, toValue);
    }

    @Override
    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
